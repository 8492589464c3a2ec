/*
 * Plain data holder for one comment, with public fields and no behaviour.
 */
package com.umeng.comm.core.beans;

/**
 * Feed的一条评论。
 */
public class Comment {

    public String feedId;
    public String text;
    public CommUser creator;
    /** 被回复的用户；直接评论时为空 */
    public CommUser replyUser;
    public String customField;
}
