/*
 * Holds the current user's profile as public string fields, with no behavior of its own.
 */
package com.ixravel.navigate.mylibrary.model;

/**
 * 当前用户的信息
 */
public class UserInfo {
    public String userId;
    public String token;
    public String phone;
    public String name;
    public String gender;
    /** 头像 */
    public String figure;
    public String college;
    public String major;
    public String grade;
}
