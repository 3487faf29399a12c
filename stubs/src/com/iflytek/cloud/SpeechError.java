/* Stand-in for the iFlytek speech SDK (not served by any registry): an error of the speech engine. The stand-in
   never fails, so none is made. */
package com.iflytek.cloud;

/**
 * A speech engine error.
 */
public class SpeechError {
    SpeechError() {
    }
}
