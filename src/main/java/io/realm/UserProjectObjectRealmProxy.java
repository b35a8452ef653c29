/*
 * Maps UserProjectObject onto the Realm table "class_UserProjectObject", which has nine columns
 * and uses ProjectId as its primary key. Static helpers create the table or check an existing one
 * column by column; the check returns a column-info object that the proxy constructor stores. Each
 * proxy instance reads and writes its properties straight through its bound row, using those
 * cached column indices, and calls realm.checkIfValid before each access. Data comes in from a
 * JSONObject, from a streaming JsonReader, or from another UserProjectObject through copyOrUpdate,
 * which either updates the row found by ProjectId or copies into a new row. createDetachedCopy
 * goes the other way, filling a plain UserProjectObject from a managed one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.chat_function.database.realm.UserProjectObject;

public class UserProjectObjectRealmProxy extends UserProjectObject
        implements RealmObjectProxy {

    /**
     * Listed in the same order in which initTable adds the columns, so list position matches
     * column position in a freshly created table. The list is wrapped as unmodifiable, so callers
     * of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("ProjectId");
        fieldNames.add("ProjectName");
        fieldNames.add("Description");
        fieldNames.add("CreateDate");
        fieldNames.add("OwnerId");
        fieldNames.add("WorkspaceId");
        fieldNames.add("LabelColor");
        fieldNames.add("IsFavorite");
        fieldNames.add("ChatEnable");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Holds one column index per field, resolved once per table, so the accessors never look up a
     * column by its name.
     */
    private final UserProjectObjectColumnInfo columnInfo;

    UserProjectObjectRealmProxy(ColumnInfo columnInfo) {
        // The cast fails with ClassCastException if any other ColumnInfo subtype is passed in. The
        // schema lookups in this class always pass the entry for UserProjectObject.class.
        this.columnInfo = (UserProjectObjectColumnInfo)columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getProjectId() {
        // Every accessor runs this check before it touches the row, so a read or write through an
        // unusable Realm fails at this point rather than inside the row call.
        realm.checkIfValid();
        // The column index comes from columnInfo rather than a name lookup. A schema whose column
        // order differs from initTable's still works, because the index was resolved by name when
        // the column info was built.
        return (long) row.getLong(columnInfo.ProjectIdIndex);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        // This writes the primary-key column directly. copy() calls it with the same value that
        // createObject already received, and update() never calls it.
        row.setLong(columnInfo.ProjectIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String getProjectName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.ProjectNameIndex);
    }

    @Override
    public void setProjectName(java.lang.String value) {
        realm.checkIfValid();
        // A null string becomes a real null cell, not an empty string. This relies on the column
        // being nullable, which initTable sets up and validateTable enforces for each String
        // field.
        if (value == null) {
            row.setNull(columnInfo.ProjectNameIndex);
            return;
        }
        row.setString(columnInfo.ProjectNameIndex, (java.lang.String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String getDescription() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.DescriptionIndex);
    }

    @Override
    public void setDescription(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.DescriptionIndex);
            return;
        }
        row.setString(columnInfo.DescriptionIndex, (java.lang.String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String getCreateDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.CreateDateIndex);
    }

    @Override
    public void setCreateDate(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.CreateDateIndex);
            return;
        }
        row.setString(columnInfo.CreateDateIndex, (java.lang.String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getOwnerId() {
        realm.checkIfValid();
        // OwnerId is a primitive long backed by a non-nullable INTEGER column, so neither the
        // getter nor the setter has a null case.
        return (long) row.getLong(columnInfo.OwnerIdIndex);
    }

    @Override
    public void setOwnerId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.OwnerIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getWorkspaceId() {
        realm.checkIfValid();
        // WorkspaceId follows the same non-nullable INTEGER rule as OwnerId.
        return (long) row.getLong(columnInfo.WorkspaceIdIndex);
    }

    @Override
    public void setWorkspaceId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.WorkspaceIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String getLabelColor() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.LabelColorIndex);
    }

    @Override
    public void setLabelColor(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.LabelColorIndex);
            return;
        }
        row.setString(columnInfo.LabelColorIndex, (java.lang.String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isIsFavorite() {
        realm.checkIfValid();
        // Backed by a non-nullable BOOLEAN column, so a stored value always exists to unbox into
        // the primitive.
        return (boolean) row.getBoolean(columnInfo.IsFavoriteIndex);
    }

    @Override
    public void setIsFavorite(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.IsFavoriteIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isChatEnable() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.ChatEnableIndex);
    }

    @Override
    public void setChatEnable(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.ChatEnableIndex, (boolean) value);
    }

    /**
     * Builds the schema only when the table does not exist yet. An existing table is returned
     * untouched and unchecked, and validateTable does the checking. Columns are added in
     * FIELD_NAMES order, so a new table has ProjectId at index 0 and ChatEnable at index 8.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserProjectObject")) {
            Table table = transaction.getTable("class_UserProjectObject");
            table.addColumn(RealmFieldType.INTEGER, "ProjectId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "ProjectName", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "Description", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "CreateDate", Table.NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "OwnerId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "WorkspaceId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "LabelColor", Table.NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "IsFavorite", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "ChatEnable", Table.NOT_NULLABLE);
            // The search index and the primary key on ProjectId are both required later:
            // validateTable rejects a table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("ProjectId"));
            table.setPrimaryKey("ProjectId");
            return table;
        }
        return transaction.getTable("class_UserProjectObject");
    }

    /**
     * Rejects an existing table unless it matches the Java model exactly. It checks, in order,
     * that the table exists, that it has exactly nine columns, and then for each field its name,
     * type and nullability; ProjectId must also be the primary key and carry a search index. Every
     * mismatch throws RealmMigrationNeededException with the Realm path, and on success the
     * resolved column indices are returned.
     */
    public static UserProjectObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserProjectObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserProjectObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserProjectObject");
        // An extra or a missing column is rejected here even if every named field would pass. For
        // example, ten columns produce "expected 9 but was 10".
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading columns 0 through 8 only works because the count check above has already
        // guaranteed exactly nine columns.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks, because the nullability checks below read their column
        // indices from it.
        final UserProjectObjectColumnInfo columnInfo = new UserProjectObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'ProjectId' in existing Realm file.");
        }
        // A primitive long cannot hold null, so a nullable ProjectId column is rejected. OwnerId,
        // WorkspaceId, IsFavorite and ChatEnable get the same check.
        if (table.isColumnNullable(columnInfo.ProjectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectId' does support null values in the existing Realm file. Use corresponding boxed type for field 'ProjectId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, so this compares positions: ProjectId must be the
        // column set as the primary key.
        if (table.getPrimaryKey() != table.getColumnIndex("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'ProjectId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("ProjectId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'ProjectId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("ProjectName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ProjectName' in existing Realm file.");
        }
        // For String fields the rule is reversed: the column must be nullable, matching the
        // setters' setNull branch for null values.
        if (!table.isColumnNullable(columnInfo.ProjectNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectName' is required. Either set @Required to field 'ProjectName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Description") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Description' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.DescriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Description' is required. Either set @Required to field 'Description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("CreateDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'CreateDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("CreateDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'CreateDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.CreateDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'CreateDate' is required. Either set @Required to field 'CreateDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("OwnerId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'OwnerId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("OwnerId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'OwnerId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.OwnerIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'OwnerId' does support null values in the existing Realm file. Use corresponding boxed type for field 'OwnerId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("WorkspaceId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'WorkspaceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("WorkspaceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'WorkspaceId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.WorkspaceIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'WorkspaceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'WorkspaceId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("LabelColor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'LabelColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("LabelColor") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'LabelColor' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.LabelColorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'LabelColor' is required. Either set @Required to field 'LabelColor' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("IsFavorite")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'IsFavorite' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("IsFavorite") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'IsFavorite' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.IsFavoriteIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'IsFavorite' does support null values in the existing Realm file. Use corresponding boxed type for field 'IsFavorite' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("ChatEnable")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ChatEnable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ChatEnable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'ChatEnable' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ChatEnableIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ChatEnable' does support null values in the existing Realm file. Use corresponding boxed type for field 'ChatEnable' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Only reached when all nine fields pass. The caller receives the indices that the proxy
        // constructor casts and stores.
        return columnInfo;
    }

    /**
     * Must match the literal used by initTable and validateTable; renaming one without the others
     * would point them at different tables.
     */
    public static String getTableName() {
        return "class_UserProjectObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and the JSON carries a non-null ProjectId, the row with that key is
     * looked up and wrapped in a new proxy. Otherwise a new row is created. After that, each key
     * present in the JSON is written, and absent keys are left as they are. For example,
     * {"ProjectId":7,"IsFavorite":true} with update=true and an existing row 7 changes only
     * IsFavorite, while ProjectName and the rest keep their stored values.
     */
    @SuppressWarnings("cast")
    public static UserProjectObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        UserProjectObject obj = null;
        if (update) {
            Table table = realm.getTable(UserProjectObject.class);
            // findFirstLong searches the primary-key column, so at most the first matching row is
            // used.
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("ProjectId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("ProjectId"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    obj = new UserProjectObjectRealmProxy(realm.schema.getColumnInfo(UserProjectObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when the JSON has no usable ProjectId, or when no row
        // holds that key.
        if (obj == null) {
            if (json.has("ProjectId")) {
                if (json.isNull("ProjectId")) {
                    // A null ProjectId still creates the object here, and then ends in the
                    // IllegalArgumentException below.
                    obj = realm.createObject(UserProjectObject.class, null);
                } else {
                    obj = realm.createObject(UserProjectObject.class, json.getLong("ProjectId"));
                }
            } else {
                // Without a ProjectId key the object is created with no key value supplied, and
                // the ProjectId block below is skipped.
                obj = realm.createObject(UserProjectObject.class);
            }
        }
        // ProjectId is written again even when the row was found by that same key, so both the
        // found and the new path end with the JSON value in the row.
        if (json.has("ProjectId")) {
            if (json.isNull("ProjectId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
            } else {
                obj.setProjectId((long) json.getLong("ProjectId"));
            }
        }
        if (json.has("ProjectName")) {
            if (json.isNull("ProjectName")) {
                obj.setProjectName(null);
            } else {
                obj.setProjectName((java.lang.String) json.getString("ProjectName"));
            }
        }
        if (json.has("Description")) {
            if (json.isNull("Description")) {
                obj.setDescription(null);
            } else {
                obj.setDescription((java.lang.String) json.getString("Description"));
            }
        }
        if (json.has("CreateDate")) {
            if (json.isNull("CreateDate")) {
                obj.setCreateDate(null);
            } else {
                obj.setCreateDate((java.lang.String) json.getString("CreateDate"));
            }
        }
        // Non-nullable numbers and booleans reject an explicit JSON null with
        // IllegalArgumentException, but a missing key is accepted and leaves the value untouched.
        if (json.has("OwnerId")) {
            if (json.isNull("OwnerId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field OwnerId to null.");
            } else {
                obj.setOwnerId((long) json.getLong("OwnerId"));
            }
        }
        if (json.has("WorkspaceId")) {
            if (json.isNull("WorkspaceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field WorkspaceId to null.");
            } else {
                obj.setWorkspaceId((long) json.getLong("WorkspaceId"));
            }
        }
        if (json.has("LabelColor")) {
            if (json.isNull("LabelColor")) {
                obj.setLabelColor(null);
            } else {
                obj.setLabelColor((java.lang.String) json.getString("LabelColor"));
            }
        }
        if (json.has("IsFavorite")) {
            if (json.isNull("IsFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field IsFavorite to null.");
            } else {
                obj.setIsFavorite((boolean) json.getBoolean("IsFavorite"));
            }
        }
        if (json.has("ChatEnable")) {
            if (json.isNull("ChatEnable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ChatEnable to null.");
            } else {
                obj.setChatEnable((boolean) json.getBoolean("ChatEnable"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row and never looks up an existing one by ProjectId. Keys may arrive in
     * any order, and each one is handled as it is read. Keys this model does not know are skipped,
     * and fields missing from the stream keep whatever createObject gave them.
     */
    @SuppressWarnings("cast")
    public static UserProjectObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created without a primary-key value; ProjectId is written only if and when its key
        // appears in the stream.
        UserProjectObject obj = realm.createObject(UserProjectObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ProjectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader sits just past the
                    // value when the exception leaves this method.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
                } else {
                    obj.setProjectId((long) reader.nextLong());
                }
            } else if (name.equals("ProjectName")) {
                if (reader.peek() == JsonToken.NULL) {
                    // For nullable strings the null token is still skipped explicitly, because the
                    // reader would not advance otherwise.
                    reader.skipValue();
                    obj.setProjectName(null);
                } else {
                    obj.setProjectName((java.lang.String) reader.nextString());
                }
            } else if (name.equals("Description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDescription(null);
                } else {
                    obj.setDescription((java.lang.String) reader.nextString());
                }
            } else if (name.equals("CreateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCreateDate(null);
                } else {
                    obj.setCreateDate((java.lang.String) reader.nextString());
                }
            } else if (name.equals("OwnerId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field OwnerId to null.");
                } else {
                    obj.setOwnerId((long) reader.nextLong());
                }
            } else if (name.equals("WorkspaceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field WorkspaceId to null.");
                } else {
                    obj.setWorkspaceId((long) reader.nextLong());
                }
            } else if (name.equals("LabelColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLabelColor(null);
                } else {
                    obj.setLabelColor((java.lang.String) reader.nextString());
                }
            } else if (name.equals("IsFavorite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field IsFavorite to null.");
                } else {
                    obj.setIsFavorite((boolean) reader.nextBoolean());
                }
            } else if (name.equals("ChatEnable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ChatEnable to null.");
                } else {
                    obj.setChatEnable((boolean) reader.nextBoolean());
                }
            } else {
                // Skips the whole value of an unknown key, including any nested object or array,
                // so the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Pairs with beginObject above. The loop has consumed every member, so the reader is at
        // the closing brace here.
        reader.endObject();
        return obj;
    }

    /**
     * An object that already belongs to a Realm with the same path is returned as-is, with no copy
     * and no cache entry. Otherwise, with update set, the row holding the object's ProjectId is
     * looked up. If it is found, that row is overwritten through update(); if not, canUpdate drops
     * to false and a new row is copied in. For example, update=true and ProjectId 42 with no row
     * 42 ends in copy(), which creates row 42.
     */
    public static UserProjectObject copyOrUpdate(Realm realm, UserProjectObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            UserProjectObject realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(UserProjectObject.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, object.getProjectId());
                if (rowIndex != TableOrView.NO_MATCH) {
                    realmObject = new UserProjectObjectRealmProxy(realm.schema.getColumnInfo(UserProjectObject.class));
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // Records the source object against the managed proxy before its fields are
                    // written, so callers sharing this cache map the same source to this row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // Passes the caller's original update flag, not canUpdate, which may have been
                // cleared above.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates the row with the source's ProjectId as its key value, registers it in the cache, and
     * then copies all nine fields, including ProjectId again. Every value is read through the
     * source's own getters, so the source may be a plain object or a managed one.
     */
    public static UserProjectObject copy(Realm realm, UserProjectObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        UserProjectObject realmObject = realm.createObject(UserProjectObject.class, newObject.getProjectId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setProjectName(newObject.getProjectName());
        realmObject.setDescription(newObject.getDescription());
        realmObject.setCreateDate(newObject.getCreateDate());
        realmObject.setOwnerId(newObject.getOwnerId());
        realmObject.setWorkspaceId(newObject.getWorkspaceId());
        realmObject.setLabelColor(newObject.getLabelColor());
        realmObject.setIsFavorite(newObject.isIsFavorite());
        realmObject.setChatEnable(newObject.isChatEnable());
        return realmObject;
    }

    /**
     * Returns null when the object is null or currentDepth exceeds maxDepth. The cache is keyed by
     * the managed object and remembers the shallowest depth at which a copy was made. For example,
     * a first copy at depth 3 stores minDepth 3. Reaching the same object again at depth 1 refills
     * that same instance and lowers minDepth to 1, while reaching it later at depth 2 returns the
     * cached copy without refilling, since 2 >= 1.
     */
    @SuppressWarnings("unchecked")
    public static UserProjectObject createDetachedCopy(UserProjectObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        UserProjectObject standaloneObject;
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<UserProjectObject> cachedObject = (CacheData<UserProjectObject>)(CacheData)cache.get(realmObject);
            if (cachedObject != null) {
                if (currentDepth >= cachedObject.minDepth) {
                    return (UserProjectObject)cachedObject.object;
                }
                // Reuses the cached instance rather than making a new one, so every reference
                // taken earlier sees the refilled values.
                standaloneObject = (UserProjectObject)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                standaloneObject = new UserProjectObject();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
        } else {
            return null;
        }
        // Reads go through the managed getters, so each one runs realm.checkIfValid and fails if
        // the source Realm is no longer usable.
        standaloneObject.setProjectId(realmObject.getProjectId());
        standaloneObject.setProjectName(realmObject.getProjectName());
        standaloneObject.setDescription(realmObject.getDescription());
        standaloneObject.setCreateDate(realmObject.getCreateDate());
        standaloneObject.setOwnerId(realmObject.getOwnerId());
        standaloneObject.setWorkspaceId(realmObject.getWorkspaceId());
        standaloneObject.setLabelColor(realmObject.getLabelColor());
        standaloneObject.setIsFavorite(realmObject.isIsFavorite());
        standaloneObject.setChatEnable(realmObject.isChatEnable());
        return standaloneObject;
    }

    /**
     * Overwrites every field except ProjectId, because the row was located by that key and already
     * holds the same value. All other fields are overwritten unconditionally, including with null
     * strings.
     */
    static UserProjectObject update(Realm realm, UserProjectObject realmObject, UserProjectObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectName(newObject.getProjectName());
        realmObject.setDescription(newObject.getDescription());
        realmObject.setCreateDate(newObject.getCreateDate());
        realmObject.setOwnerId(newObject.getOwnerId());
        realmObject.setWorkspaceId(newObject.getWorkspaceId());
        realmObject.setLabelColor(newObject.getLabelColor());
        realmObject.setIsFavorite(newObject.isIsFavorite());
        realmObject.setChatEnable(newObject.isChatEnable());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first because every getter below calls realm.checkIfValid. An invalid object
        // therefore prints this fixed text instead of throwing.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as "UserProjectObject =
        // [{ProjectId:5},{ProjectName:null},...,{ChatEnable:false}]", with null strings written as
        // the word null.
        StringBuilder stringBuilder = new StringBuilder("UserProjectObject = [");
        stringBuilder.append("{ProjectId:");
        stringBuilder.append(getProjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ProjectName:");
        stringBuilder.append(getProjectName() != null ? getProjectName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Description:");
        stringBuilder.append(getDescription() != null ? getDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{CreateDate:");
        stringBuilder.append(getCreateDate() != null ? getCreateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OwnerId:");
        stringBuilder.append(getOwnerId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{WorkspaceId:");
        stringBuilder.append(getWorkspaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{LabelColor:");
        stringBuilder.append(getLabelColor() != null ? getLabelColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IsFavorite:");
        stringBuilder.append(isIsFavorite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ChatEnable:");
        stringBuilder.append(isChatEnable());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash depends on the Realm path, table name and row index, not on field values, so two
     * proxies bound to the same row hash alike, as equals requires. The 64-bit row index is folded
     * by XORing its high half into its low half; for row 5 that gives 5 ^ 0 = 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() must match exactly, so a plain UserProjectObject never equals a proxy, even
        // when all its values agree.
        if (o == null || getClass() != o.getClass()) return false;

        UserProjectObjectRealmProxy aUserProjectObject = (UserProjectObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserProjectObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserProjectObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when they point at the same row of the same table in the same
        // Realm path; two rows with identical values are not equal.
        if (row.getIndex() != aUserProjectObject.row.getIndex()) return false;

        return true;
    }

    /**
     * Stores the nine column indices for one table, one per field, plus a name-to-index map handed
     * to ColumnInfo. The fields are final, so the indices cannot change after construction.
     */
    static final class UserProjectObjectColumnInfo extends ColumnInfo {

        public final long ProjectIdIndex;
        public final long ProjectNameIndex;
        public final long DescriptionIndex;
        public final long CreateDateIndex;
        public final long OwnerIdIndex;
        public final long WorkspaceIdIndex;
        public final long LabelColorIndex;
        public final long IsFavoriteIndex;
        public final long ChatEnableIndex;

        UserProjectObjectColumnInfo(String path, Table table) {
            // Sized for the nine fields resolved below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.ProjectIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "ProjectId");
            indicesMap.put("ProjectId", this.ProjectIdIndex);
            this.ProjectNameIndex = getValidColumnIndex(path, table, "UserProjectObject", "ProjectName");
            indicesMap.put("ProjectName", this.ProjectNameIndex);
            this.DescriptionIndex = getValidColumnIndex(path, table, "UserProjectObject", "Description");
            indicesMap.put("Description", this.DescriptionIndex);
            this.CreateDateIndex = getValidColumnIndex(path, table, "UserProjectObject", "CreateDate");
            indicesMap.put("CreateDate", this.CreateDateIndex);
            this.OwnerIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "OwnerId");
            indicesMap.put("OwnerId", this.OwnerIdIndex);
            this.WorkspaceIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "WorkspaceId");
            indicesMap.put("WorkspaceId", this.WorkspaceIdIndex);
            this.LabelColorIndex = getValidColumnIndex(path, table, "UserProjectObject", "LabelColor");
            indicesMap.put("LabelColor", this.LabelColorIndex);
            this.IsFavoriteIndex = getValidColumnIndex(path, table, "UserProjectObject", "IsFavorite");
            indicesMap.put("IsFavorite", this.IsFavoriteIndex);
            this.ChatEnableIndex = getValidColumnIndex(path, table, "UserProjectObject", "ChatEnable");
            indicesMap.put("ChatEnable", this.ChatEnableIndex);

            // Hands the name-to-index pairs to ColumnInfo, so the same indices can also be looked
            // up by field name.
            setIndicesMap(indicesMap);
        }
    }
}
