/*
 * Stand-in for the Backendless Android client and its hosted database, neither of which can be
 * had here. It keeps one table a class (its simple name) in memory for the life of the process,
 * evaluates the where clauses and sort options the library writes, and answers on Android's main
 * looper. Unsorted rows come in the order they were first saved.
 */
package com.backendless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Backendless {

    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static String applicationId;

    private Backendless() {
    }

    /**
     * Only the application id is kept, as the sign that init ran; the context, secret key and
     * version are ignored, whereas the real client uses them for its requests to the hosted
     * service.
     */
    public static void initApp(Context context, String applicationId, String secretKey, String version) {
        Backendless.applicationId = applicationId;
    }

    public static final class Persistence {

        private Persistence() {
        }

        public static <T> DataStore<T> of(Class<T> type) {
            return new DataStore<>(type);
        }
    }

    /** The data store of one table. Rows are kept as the JSON the service would hold. */
    public static final class DataStore<T> {

        private final Class<T> type;
        private final String table;

        private DataStore(Class<T> type) {
            this.type = type;
            this.table = type.getSimpleName();
        }

        public void save(T object, AsyncCallback<T> callback) {
            try {
                checkInitialized();
                String objectId = (String) type.getMethod("getObjectId").invoke(object);
                if (objectId == null) {
                    objectId = java.util.UUID.randomUUID().toString().toUpperCase();
                    type.getMethod("setObjectId", String.class).invoke(object, objectId);
                }
                JsonObject row = GSON.toJsonTree(object).getAsJsonObject();
                synchronized (TABLES) {
                    List<JsonObject> rows = TABLES.computeIfAbsent(table, k -> new ArrayList<>());
                    int index = indexOf(rows, objectId);
                    if (index < 0) rows.add(row); else rows.set(index, row);
                }
                answer(callback, GSON.fromJson(row, type), null);
            } catch (BackendlessException e) {
                answer(callback, null, e.fault);
            } catch (ReflectiveOperationException e) {
                answer(callback, null, new BackendlessFault("Cannot save " + table + ": " + e));
            }
        }

        public void find(AsyncCallback<BackendlessCollection<T>> callback) {
            find(null, callback);
        }

        public void find(BackendlessDataQuery query, AsyncCallback<BackendlessCollection<T>> callback) {
            try {
                checkInitialized();
                List<Where> where = Where.parse(query == null ? null : query.getWhereClause());
                List<JsonObject> matched = new ArrayList<>();
                synchronized (TABLES) {
                    List<JsonObject> rows = TABLES.get(table);
                    if (rows == null)
                        throw new BackendlessException("Table not found by name '" + table + "'");
                    for (JsonObject row : rows)
                        if (Where.matches(where, row)) matched.add(row);
                }
                if (query != null && query.getQueryOptions() != null)
                    matched.sort(sortBy(query.getQueryOptions().getSortBy()));
                List<T> found = new ArrayList<>();
                for (JsonObject row : matched) {
                    if (query != null && found.size() >= query.getPageSize()) break;
                    found.add(GSON.fromJson(row, type));
                }
                answer(callback, new BackendlessCollection<>(found), null);
            } catch (BackendlessException e) {
                answer(callback, null, e.fault);
            }
        }

        /** Orders by each "field" or "field DESC" in turn: numbers by value, the rest as text. */
        private static Comparator<JsonObject> sortBy(List<String> options) {
            Comparator<JsonObject> order = (a, b) -> 0;
            for (String option : options) {
                final String[] words = option.trim().split("\\s+");
                Comparator<JsonObject> by = (a, b) -> compare(a.get(words[0]), b.get(words[0]));
                order = order.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
            }
            return order;
        }

        private static int compare(JsonElement a, JsonElement b) {
            boolean hasA = a != null && a.isJsonPrimitive(), hasB = b != null && b.isJsonPrimitive();
            if (!hasA || !hasB) return Boolean.compare(hasA, hasB);
            if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
                return Double.compare(a.getAsDouble(), b.getAsDouble());
            return a.getAsString().compareTo(b.getAsString());
        }

        private static int indexOf(List<JsonObject> rows, String objectId) {
            for (int i = 0; i < rows.size(); i++)
                if (rows.get(i).has("objectId") && objectId.equals(rows.get(i).get("objectId").getAsString()))
                    return i;
            return -1;
        }
    }

    private static void checkInitialized() throws BackendlessException {
        if (applicationId == null)
            throw new BackendlessException("Backendless application was not initialized");
    }

    /** Answers as the service's client does: later, on the main looper. */
    private static <R> void answer(final AsyncCallback<R> callback, final R response, final BackendlessFault fault) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fault != null) callback.handleFault(fault); else callback.handleResponse(response);
        });
    }

    static final class BackendlessException extends Exception {
        final BackendlessFault fault;

        BackendlessException(String message) {
            super(message);
            fault = new BackendlessFault(message);
        }
    }
}
