/*
 * Parses an Alipay result string into its resultStatus and result values when the object is built.
 * Other keys such as memo are matched but not kept.
 */
package com.ixravel.parking.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果的解析，结果文本形如 resultStatus={9000};memo={...};result={...}
 * (resultStatus 9000 成功，8000 处理中，其余失败)
 */
public class PayResult {

    /** key={value}，value到下一个";key={"或文本结尾前的"}"为止，可含有";"与"{}" */
    private static final Pattern PAIR = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private final String rawResult;
    private String resultStatus;
    private String result;

    /**
     * Parsing runs in the constructor, so the getters return parsed values as soon as the object
     * exists.
     */
    public PayResult(String rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * 解析结果文本，取出resultStatus与result
     */
    public void parse() {
        // If the raw text is null, both resultStatus and result stay null.
        if (rawResult == null) {
            return;
        }
        // For resultStatus={9000};memo={};result={ok} the matches give resultStatus=9000, then
        // memo, which is ignored, then result=ok. A value ends only at the next ;key={ or at the
        // end of the text, so braces inside it are kept.
        Matcher matcher = PAIR.matcher(rawResult.trim());
        while (matcher.find()) {
            String key = matcher.group(1);
            // If a key appears more than once, the later value overwrites the earlier one.
            if ("resultStatus".equals(key)) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(key)) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
