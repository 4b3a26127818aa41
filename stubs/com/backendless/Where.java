/*
 * Part of the Backendless stand-in: reads a where clause of comparisons joined by AND, such as
 * "code <= 12 AND packageName = 'com.welnolor'", and tests a row against it.
 */
package com.backendless;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Where {

    private static final Pattern TERM =
            Pattern.compile("\\s*(\\w+)\\s*(<=|>=|=|<|>)\\s*(?:'((?:[^']|'')*)'|(-?\\d+(?:\\.\\d+)?))\\s*");

    private final String field;
    private final String operator;
    private final String text;
    private final Double number;

    private Where(String field, String operator, String text, Double number) {
        this.field = field;
        this.operator = operator;
        this.text = text;
        this.number = number;
    }

    /**
     * Only comparisons joined by AND are read here; a clause with OR, LIKE or parentheses, which
     * the hosted service accepts, ends in a fault.
     */
    static List<Where> parse(String clause) throws Backendless.BackendlessException {
        List<Where> terms = new ArrayList<>();
        if (clause == null || clause.trim().isEmpty()) return terms;
        for (String term : clause.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches())
                throw new Backendless.BackendlessException("Cannot read the where clause at '" + term.trim() + "'");
            terms.add(new Where(m.group(1), m.group(2),
                    m.group(3) == null ? null : m.group(3).replace("''", "'"),
                    m.group(4) == null ? null : Double.valueOf(m.group(4))));
        }
        return terms;
    }

    static boolean matches(List<Where> terms, JsonObject row) {
        for (Where term : terms)
            if (!term.matches(row)) return false;
        return true;
    }

    private boolean matches(JsonObject row) {
        JsonElement value = row.get(field);
        if (value == null || !value.isJsonPrimitive()) return false;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        int compared;
        if (number != null && primitive.isNumber())
            compared = Double.compare(primitive.getAsDouble(), number);
        else if (text != null && primitive.isString())
            compared = primitive.getAsString().compareTo(text);
        else
            return false;
        switch (operator) {
            case "<": return compared < 0;
            case "<=": return compared <= 0;
            case ">": return compared > 0;
            case ">=": return compared >= 0;
            default: return compared == 0;
        }
    }
}
