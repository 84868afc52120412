/*
 * Stand-in for the voice assistant's native command library (JNI). It loads no native code; it
 * works over a plain phrase-to-command table read from the data file that CheckRobotVoiceLib copies
 * from assets (RiorEngine passes its path, /sdcard/Zeroner/rior.bin; shipped as assets/robot.bin).
 *
 * Data file format (UTF-8 text, one row a line):
 *   phrase<TAB>command
 * where command is one of the codes RiorEngine dispatches on (100-112 band data and screens, 1000
 * and above tests). Blank lines and lines starting with '#' are skipped. A phrase may appear on
 * several rows, a command may have several phrases.
 *
 * getStringFromNative(info, text): a row is a valid match when its phrase occurs in the text as a
 * whole, and a candidate when the phrase's characters occur in the text in the same order with
 * other characters between them. CommandInfo gets the distinct commands of the valid matches first
 * (validTotal of them), then those of the candidates (total counts both), each in table order.
 * setCmd(index) records that the last analysed text means the command at that index of the last
 * result (a new row in the table); writeFile(path) saves the table, with such rows, back to a file.
 */
package com.pelmenex.rior.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class JniTest {
    private final List<String> phrases = new ArrayList<String>();
    private final List<Integer> commands = new ArrayList<Integer>();
    private String lastText;
    private int[] lastCmd = new int[0];

    /** Loads the table from the file; false when it cannot be read. */
    public synchronized boolean readFile(String path) {
        phrases.clear();
        commands.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    int tab = line.indexOf('\t');
                    if (tab <= 0) {
                        continue;
                    }
                    try {
                        commands.add(Integer.parseInt(line.substring(tab + 1).trim()));
                        phrases.add(line.substring(0, tab).trim());
                    } catch (NumberFormatException e) {
                        // not a row
                    }
                }
            } finally {
                reader.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized CommandInfo getStringFromNative(CommandInfo info, String text) {
        List<Integer> valid = new ArrayList<Integer>();
        List<Integer> candidates = new ArrayList<Integer>();
        for (int i = 0; i < phrases.size(); i++) {
            String phrase = phrases.get(i);
            Integer cmd = commands.get(i);
            if (text.contains(phrase)) {
                if (!valid.contains(cmd)) {
                    valid.add(cmd);
                }
            } else if (inOrder(phrase, text) && !candidates.contains(cmd)) {
                candidates.add(cmd);
            }
        }
        candidates.removeAll(valid);
        int[] cmd = new int[valid.size() + candidates.size()];
        for (int i = 0; i < valid.size(); i++) {
            cmd[i] = valid.get(i);
        }
        for (int i = 0; i < candidates.size(); i++) {
            cmd[valid.size() + i] = candidates.get(i);
        }
        info.cmd = cmd;
        info.total = cmd.length;
        info.validTotal = valid.size();
        lastText = text;
        lastCmd = cmd;
        return info;
    }

    /** The last analysed text is taken to mean the command at index of the last result. */
    public synchronized boolean setCmd(int index) {
        if (lastText == null || index < 0 || index >= lastCmd.length) {
            return false;
        }
        phrases.add(lastText);
        commands.add(lastCmd[index]);
        return true;
    }

    public synchronized boolean writeFile(String path) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            try {
                for (int i = 0; i < phrases.size(); i++) {
                    writer.write(phrases.get(i) + "\t" + commands.get(i) + "\n");
                }
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the characters of phrase occur in text in the same order. */
    private static boolean inOrder(String phrase, String text) {
        if (phrase.length() == 0) {
            return false;
        }
        int from = 0;
        for (int i = 0; i < phrase.length(); i++) {
            int at = text.indexOf(phrase.charAt(i), from);
            if (at < 0) {
                return false;
            }
            from = at + 1;
        }
        return true;
    }
}
