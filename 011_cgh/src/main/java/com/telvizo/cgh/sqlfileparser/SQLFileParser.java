package com.telvizo.cgh.sqlfileparser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an SQL script file and splits it into single statements for batch execution.
 * Statements end with ';'. Line comments ("--") and block comments are dropped; a ';' inside a
 * quoted string, a quoted name or a dollar-quoted body ($$ ... $$, $tag$ ... $tag$) does not end
 * a statement.
 */
public class SQLFileParser {

    private SQLFileParser() {
    }

    /**
     * Returns the statements of the file, in order, without their closing ';'. A file that cannot
     * be read is reported as an SQLException, so the caller's update of that version is rolled
     * back.
     */
    public static String[] readAndParseFile(File file) throws SQLException {
        String script;
        try {
            // The whole file is read at once and decoded as UTF-8, whatever the platform default
            // is.
            script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Unable to read SQL file " + file, e);
        }
        return parse(script).toArray(new String[0]);
    }

    static List<String> parse(String script) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int length = script.length();
        int i = 0;
        while (i < length) {
            char c = script.charAt(i);
            // A "--" outside quotes drops the rest of the line. The newline is kept, so the words
            // on either side stay apart.
            if (c == '-' && i + 1 < length && script.charAt(i + 1) == '-') {
                // line comment: skip to the end of the line
                while (i < length && script.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '/' && i + 1 < length && script.charAt(i + 1) == '*') {
                int end = script.indexOf("*/", i + 2);
                i = (end < 0) ? length : end + 2;
                current.append(' ');
            } else if (c == '\'' || c == '"') {
                // A quoted text is copied whole, with its quotes. In 'it''s' the doubled quote
                // does not close it. An unclosed quote runs to the end of the script.
                int end = i + 1;
                while (end < length) {
                    if (script.charAt(end) == c) {
                        // a doubled quote stands for the quote itself
                        if (end + 1 < length && script.charAt(end + 1) == c) {
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    end++;
                }
                // +1 takes in the closing quote. The min keeps an unclosed quote inside the
                // script.
                end = Math.min(end + 1, length);
                current.append(script, i, end);
                i = end;
            } else if (c == '$' && dollarTag(script, i) != null) {
                String tag = dollarTag(script, i);
                // The body runs to the next occurrence of the same tag. An unclosed body runs to
                // the end of the script.
                int end = script.indexOf(tag, i + tag.length());
                end = (end < 0) ? length : end + tag.length();
                current.append(script, i, end);
                i = end;
            } else if (c == ';') {
                addStatement(statements, current);
                i++;
            } else {
                current.append(c);
                i++;
            }
        }
        // Text after the last ';' is still a statement. Empty ones, from ";;" or from comments
        // only, are dropped.
        addStatement(statements, current);
        return statements;
    }

    /** Returns the dollar-quote tag ("$$" or "$name$") starting at index, or null. */
    private static String dollarTag(String script, int index) {
        int end = index + 1;
        while (end < script.length() && (Character.isLetterOrDigit(script.charAt(end)) || script.charAt(end) == '_')) {
            end++;
        }
        if (end < script.length() && script.charAt(end) == '$') {
            String tag = script.substring(index, end + 1);
            // A name starting with a digit, as in $1$, is not a tag, so that '$' is copied as an
            // ordinary character.
            if (tag.length() == 2 || !Character.isDigit(tag.charAt(1))) {
                return tag;
            }
        }
        return null;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (statement.length() > 0) {
            statements.add(statement);
        }
        current.setLength(0);
    }
}
