/*
 * Picks Russian or English text from one shared static flag; only the code "en" selects English,
 * and any other code, including null, selects Russian.
 */
package com.obvarel.twitchvote.client;

public final class UiLanguage {
    private static boolean english;

    private UiLanguage() {
    }

    public static void set(String code) {
        english = "en".equals(code);
    }

    public static boolean isEnglish() {
        return english;
    }

    public static String text(String russian, String englishText) {
        return english ? englishText : russian;
    }
}
