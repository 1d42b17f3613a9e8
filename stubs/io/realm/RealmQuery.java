// Stands in for Realm's RealmQuery: conditions on one table's rows (ANDed; or() and groups as called),
// with not() negating the next condition or group, then sorted and turned into objects.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public class RealmQuery<E> {

    /** Alternatives (or) of conditions that must all hold (and). */
    private static final class Group {
        final List<List<Predicate<Map<String, Object>>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Map<String, Object>> predicate() {
            List<List<Predicate<Map<String, Object>>>> all = new ArrayList<>(alternatives);
            return row -> {
                for (List<Predicate<Map<String, Object>>> conditions : all) {
                    boolean match = true;
                    for (Predicate<Map<String, Object>> condition : conditions) match &= condition.test(row);
                    if (match) return true;
                }
                return false;
            };
        }
    }

    private final Realm realm;
    private final RealmStore store;
    private final String table;
    private final Class<E> type;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private boolean negateNext;

    /** type is null for a DynamicRealm query, whose results are DynamicRealmObjects. */
    RealmQuery(Realm realm, RealmStore store, String table, Class<E> type) {
        this.realm = realm;
        this.store = store;
        this.table = table;
        this.type = type;
        groups.push(new Group(false));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        column(field, "STRING");
        return add(row -> Objects.equals(row.get(field), value));
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        column(field, "DOUBLE");
        return add(row -> Objects.equals(row.get(field), value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        column(field, "INTEGER");
        Object stored = RealmStore.normalize(value);
        return add(row -> Objects.equals(row.get(field), stored));
    }

    public RealmQuery<E> in(String field, String[] values) {
        column(field, "STRING");
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        Set<String> set = new HashSet<>(Arrays.asList(values));
        return add(row -> set.contains(row.get(field)));
    }

    public RealmQuery<E> isNull(String field) {
        column(field, null);
        return add(row -> row.get(field) == null);
    }

    public RealmQuery<E> isEmpty(String field) {
        // Only STRING fields are accepted here, whereas Realm's isEmpty also matches empty byte
        // arrays and empty lists.
        column(field, "STRING");
        return add(row -> "".equals(row.get(field)));
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> or() {
        List<List<Predicate<Map<String, Object>>>> alternatives = groups.peek().alternatives;
        if (alternatives.get(alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("Missing beginGroup()");
        Group group = groups.pop();
        negateNext = group.negated;
        return add(group.predicate());
    }

    public RealmQuery<E> sort(String field, Sort order) {
        column(field, null);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmResults<E> findAll() {
        // The list is a copy of the objects found at this moment and does not change afterwards,
        // unlike Realm's live results, which update themselves after writes on a looper thread.
        return new RealmResults<>(this, run());
    }

    public E findFirst() {
        List<E> all = run();
        return all.isEmpty() ? null : all.get(0);
    }

    //region Internals

    boolean isClosed() {
        return realm != null && realm.isClosed();
    }

    RealmStore store() {
        return store;
    }

    List<E> run() {
        // Only a closed Realm is rejected and no thread check is made, unlike Realm, which throws
        // when a query runs on a thread other than its Realm's.
        if (realm != null) realm.checkOpen();
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing endGroup()");
        RealmStore.Table stored = type != null ? store.typedTable(type) : store.read().tables.get(table);
        List<E> result = new ArrayList<>();
        if (stored == null) return result;
        Predicate<Map<String, Object>> match = groups.peek().predicate();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : stored.rows) {
            if (match.test(row)) rows.add(row);
        }
        for (int i = sortFields.size() - 1; i >= 0; i--) {
            String field = sortFields.get(i);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<Map<String, Object>> order = Comparator.comparing(row -> (Comparable) row.get(field),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(sortOrders.get(i) == Sort.DESCENDING ? order.reversed() : order);
        }
        for (Map<String, Object> row : rows) result.add(toObject(row));
        return result;
    }

    @SuppressWarnings("unchecked")
    private E toObject(Map<String, Object> row) {
        if (type != null) return store.toObject(type, row);
        return (E) new DynamicRealmObject(store, table, row);
    }

    private RealmQuery<E> add(Predicate<Map<String, Object>> condition) {
        if (negateNext) condition = condition.negate();
        negateNext = false;
        List<List<Predicate<Map<String, Object>>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    /** The field must exist (with the given stored type, if one is given). */
    private void column(String field, String expectedType) {
        RealmStore.Table stored = type != null ? store.typedTable(type) : store.read().tables.get(table);
        if (stored == null && type == null) return; // a table never written to: the query finds nothing
        RealmStore.Column column = stored != null ? stored.columns.get(field) : RealmStore.columnsOf(type).get(field);
        if (column == null) throw new IllegalArgumentException("Field '" + field + "' does not exist.");
        if (expectedType != null && !expectedType.equals(column.type)) {
            throw new IllegalArgumentException("Field '" + field + "': type mismatch. Was " + expectedType + ", expected " + column.type + ".");
        }
    }

    //endregion
}
