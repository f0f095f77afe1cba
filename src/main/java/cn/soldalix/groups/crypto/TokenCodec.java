/*
 * Decodes a stored login token from Base64 (NO_WRAP) into UTF-8 text. It returns null for a null
 * token, and also for a token that is not valid Base64, in which case decode throws
 * IllegalArgumentException and the catch turns it into null.
 */
package cn.soldalix.groups.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 登录令牌的编解码：保存的令牌是原令牌（UTF-8）的 Base64
 */
public final class TokenCodec {

    /** The raw token, or null when the token is not Base64. */
    public static String decode(String token) {
        if (token == null) {
            return null;
        }
        try {
            return new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
