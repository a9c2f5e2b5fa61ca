// Stand-in for the Bukkit server API: chat colours and formats, each printing as '§' and its code.
package org.bukkit;

public enum ChatColor {
    /**
     * There is no DARK_GRAY ('8') and no other format, unlike Bukkit.
     */
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)§[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
