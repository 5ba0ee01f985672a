/*
 * Stand-in for Mapbox bindgen's Value (the Maps SDK v10 is not served here; a renderer): a JSON-like value
 * (null, a string, or the list of a style expression) with the members the app calls.
 */
package com.mapbox.bindgen;

import java.util.List;

public class Value {
    private final Object contents;

    public Value(String value) {
        this.contents = value;
    }

    protected Value(Object contents) {
        this.contents = contents;
    }

    public static Value nullValue() {
        return new Value((Object) null);
    }

    public String toJson() {
        StringBuilder out = new StringBuilder();
        write(out, contents);
        return out.toString();
    }

    private static void write(StringBuilder out, Object item) {
        if (item instanceof Value) {
            write(out, ((Value) item).contents);
        } else if (item instanceof String) {
            out.append('"');
            for (char c : ((String) item).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else if (item instanceof List) {
            out.append('[');
            String separator = "";
            for (Object element : (List<?>) item) {
                out.append(separator);
                write(out, element);
                separator = ",";
            }
            out.append(']');
        } else {
            out.append(item);
        }
    }
}
