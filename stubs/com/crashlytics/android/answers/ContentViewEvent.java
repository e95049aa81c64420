// Stand-in for Crashlytics Answers (not the real SDK): a content view with type and name.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentType;
    private String contentName;

    public ContentViewEvent() {
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "contentType=" + contentType + " contentName=" + contentName;
    }
}
