/*
 * Holds a template's id, title and text with getters only, so its fields are filled by reflection
 * or stay null.
 */
package com.altelin.hindva.walkin.entities;

/**
 * An SMS template of view_details.php's "sms_template" array.
 */
public class SmsTemplate {
    private String template_id;
    private String title;
    private String message;

    public String getTemplate_id() {
        return template_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
