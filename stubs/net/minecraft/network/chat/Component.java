package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.Component: a piece of chat text with a style and appended parts. */
public interface Component extends FormattedText {

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Text looked up through {@link net.minecraft.locale.Language}; %s (or %1$s) take the args. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
