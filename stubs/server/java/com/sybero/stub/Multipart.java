// Part of the stand-in backend: reads a multipart/form-data body into the call's fields and files.
package com.sybero.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, StubServer.Call call) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, start, next);
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd >= 0) {
                String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
                int end = part.length;
                if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
                    end -= 2;
                }
                byte[] content = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, end));
                Matcher n = NAME.matcher(head);
                if (n.find()) {
                    Matcher f = FILE.matcher(head);
                    if (f.find()) {
                        String key = n.group(1);
                        while (call.files.containsKey(key)) {
                            key = key + "+";
                        }
                        call.files.put(key, content);
                        call.fileNames.put(key, f.group(1));
                    } else {
                        call.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
