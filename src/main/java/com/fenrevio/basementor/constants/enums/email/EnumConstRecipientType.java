package com.fenrevio.basementor.constants.enums.email;

/**
 * How an e-mail recipient receives the message.
 */
public enum EnumConstRecipientType {

    /**
     * TO and CC recipients are visible to everyone, while BCC recipients are hidden.
     */
    TO, CC, BCC;

}
