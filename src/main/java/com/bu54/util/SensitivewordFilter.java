package com.bu54.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Masks sensitive words in chat text with a DFA (a tree of characters) built from the word list
 * in the app's assets, WORDS_FILE: UTF-8 text, one word per line, blank lines and lines starting
 * with '#' skipped. Without the file nothing is masked.
 */
public class SensitivewordFilter {

    public static final String WORDS_FILE = "sensitive_words.txt";

    /** The shortest word that matches at a position is masked. */
    public static final int MIN_MATCH_TYPE = 1;
    /** The longest word that matches at a position is masked. */
    public static final int MAX_MATCH_TYPE = 2;

    private static Node root;

    private static class Node {
        Map<Character, Node> next = new HashMap<Character, Node>();
        boolean isEnd;
    }

    public SensitivewordFilter(Context context) {
        synchronized (SensitivewordFilter.class) {
            if (root == null) {
                root = build(context);
            }
        }
    }

    private static Node build(Context context) {
        Node tree = new Node();
        InputStream is = null;
        try {
            is = context.getAssets().open(WORDS_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim();
                if (word.length() == 0 || word.startsWith("#")) {
                    continue;
                }
                Node node = tree;
                for (int i = 0; i < word.length(); i++) {
                    char c = word.charAt(i);
                    Node child = node.next.get(c);
                    if (child == null) {
                        child = new Node();
                        node.next.put(c, child);
                    }
                    node = child;
                }
                node.isEnd = true;
            }
        } catch (IOException e) {
            LogUtil.e("SensitivewordFilter: no word list, " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return tree;
    }

    /** Length of the word starting at beginIndex, 0 when none starts there. */
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        Node node = root;
        int matched = 0;
        for (int i = beginIndex; i < txt.length(); i++) {
            node = node.next.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.isEnd) {
                matched = i - beginIndex + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }

    /** Each character of every sensitive word in txt becomes replaceChar. */
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        if (txt == null || txt.length() == 0) {
            return txt;
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < txt.length()) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
