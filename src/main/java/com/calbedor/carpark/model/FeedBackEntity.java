/*
 * Holds one feedback question record: a numeric id, a creation time and content kept as strings,
 * and an integer reply flag, each reachable through a plain getter and setter.
 */
package com.calbedor.carpark.model;

public class FeedBackEntity {
    private int question_id;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String create_time;
    private String question_content;
    /**
     * An int rather than a boolean, and this class puts no limit on its values.
     */
    private int reply_flag;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public int getReply_flag() {
        return reply_flag;
    }

    public void setReply_flag(int reply_flag) {
        this.reply_flag = reply_flag;
    }

}
