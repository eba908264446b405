package androidx.emoji2.text.r8

/**
 * Stands for the optimized build's call of EmojiCompatInitializer.LoadEmojiCompatRunnable's
 * package-private constructor; hands on to a real instance of that runnable.
 */
fun LoadEmojiCompatRunnable(): Runnable =
    Class.forName("androidx.emoji2.text.EmojiCompatInitializer\$LoadEmojiCompatRunnable").getDeclaredConstructor()
        .apply { isAccessible = true }.newInstance() as Runnable
