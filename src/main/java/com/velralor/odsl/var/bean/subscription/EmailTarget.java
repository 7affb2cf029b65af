/*
 * Holds the settings for sending fulfilled subscription data by email: recipients, subject,
 * optional HTML, and whether the data goes in an attachment or in the body. Subscription builds it
 * through its two addEmailTarget overloads, and the chained setters let callers adjust fields
 * afterward.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class EmailTarget implements SubscriptionTarget {

    /**
     * Fixed type label returned by getName; it has no setter.
     */
    private String name = "EmailTarget";

    @ODSLProperty(description = "The email address of the recipient(s) of the email, separate multiple email addresses with either ,; or space")
    private String to;

    @ODSLProperty(description = "The message subject")
    private String subject;

    @ODSLProperty(description = "Optional HTML to format the message")
    private String html;

    /**
     * Defaults to false, so the three-argument constructor places the data in the message body.
     */
    @ODSLProperty(description = "Add the data as an attachment, false will add data in the email body")
    private boolean attachment = false;

    public EmailTarget(String to, String subject, String html) {
        this.to = to;
        this.subject = subject;
        this.html = html;
    }

    public EmailTarget(String to, String subject, String html, boolean attachment) {
        this.to = to;
        this.subject = subject;
        this.html = html;
        this.attachment = attachment;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTo() {
        return to;
    }

    public EmailTarget setTo(String to) {
        this.to = to;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public EmailTarget setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getHtml() {
        return html;
    }

    public EmailTarget setHtml(String html) {
        this.html = html;
        return this;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public EmailTarget setAttachment(boolean attachment) {
        this.attachment = attachment;
        return this;
    }

    @Override
    public String toString() {
        // Shows only the recipient string, not the subject, HTML or attachment flag.
        return "EmailTarget["+to+"]";
    }
}
