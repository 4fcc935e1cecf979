/*
 * Smack extension element that wraps one messageType value in a customelement element under a
 * fixed namespace. toXML builds the XML by string concatenation, so setMessageType must be called
 * before the element is serialized.
 */
package com.obvirio.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MessageTypeElement implements ExtensionElement{

    private String messageType;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getElementName() {
        return "customelement";
    }

    @Override
    public String getNamespace() {
        return "http://im.pt.com";
    }

    @Override
    public CharSequence toXML() {
        return "<customelement xmlns=\"http://im.pt.com\">" +
                "<messageType>" + messageType + "</messageType>" +
                "</customelement>";
    }
}
