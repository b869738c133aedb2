/*
 * Writes XML fragments for subclasses that build their own toXML output: nested blocks are opened
 * and closed around leaf elements, each on its own line, in a StringBuilder supplied by the
 * caller.
 */
package com.tellafen.xml;

/**
 * Builds XML by string concatenation, one element per line; text content is escaped.
 */
public abstract class BaseXml {

    private String begin(String tagName) {
        return "<" + tagName + ">";
    }

    private String end(String tagName) {
        return "</" + tagName + ">";
    }

    private String empty(String tagName) {
        return "<" + tagName + "/>";
    }

    /**
     * The & is replaced first so the entities added for < and > are not escaped a second time;
     * "a<b&c" becomes "a&lt;b&amp;c". An empty string gives <tag/>, the same as null.
     */
    private String full(String tagName, String content) {
        return (content == null || content.isEmpty()) ?
                empty(tagName) : begin(tagName) + content.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;") + end(tagName);
    }

    private String full(String tagName, long content) {
        return begin(tagName) + content + end(tagName);
    }

    private String full(String tagName, int content) {
        return begin(tagName) + content + end(tagName);
    }

    /**
     * Opens a nested block; the caller must later call appendE with the same name for the output
     * to be well formed.
     */
    protected void appendB(StringBuilder sb, String tagName) {
        sb.append(begin(tagName)).append("\n");
    }

    protected void appendE(StringBuilder sb, String tagName) {
        sb.append(end(tagName)).append("\n");
    }

    protected void append(StringBuilder sb, String tagName, Long content) {
        if (content == null){
            sb.append(empty(tagName)).append("\n");
        } else {
            sb.append(full(tagName, content)).append("\n");
        }
    }

    protected void append(StringBuilder sb, String tagName, Integer content) {
        if (content == null){
            sb.append(empty(tagName)).append("\n");
        } else {
            sb.append(full(tagName, content)).append("\n");
        }
    }

    protected void append(StringBuilder sb, String tagName, String content) {
        if (content == null){
            sb.append(empty(tagName)).append("\n");
        } else {
            sb.append(full(tagName, content)).append("\n");
        }
    }

    /**
     * Null counts as false, so null and false both give 0.
     */
    protected int toInt(Boolean b) {
        return (b != null && b) ? 1 : 0;
    }

    public abstract String toXML();
}
