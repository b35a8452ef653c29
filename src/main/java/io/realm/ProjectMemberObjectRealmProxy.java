/*
 * Binds ProjectMemberObject to the Realm table "class_ProjectMemberObject", which has six columns.
 * Every getter and setter reads or writes the inherited row at a column index held in columnInfo.
 * initTable creates the table with UserId as its indexed primary key. validateTable checks an
 * existing table against that same schema and returns the column-index holder that the constructor
 * needs. The static helpers move values from JSON, standalone objects and managed rows through the
 * accessors. equals and hashCode identify an object by Realm path, table name and row index, not
 * by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.chat_function.database.realm.ProjectMemberObject;

/**
 * RealmObjectProxy cho hàng đoạn sau đây<br/>
 *  <code>
 *      ------RealmObject-----<br/>
 * ||           UserId         <br/>
 * ||           ProjectId           <br/>
 * ||           UserName            <br/>
 * ||           Avatar          <br/>
 * ||           Email           <br/>
 * ||           isFavorite          <br/>
 *</code><br/>
 */
public class ProjectMemberObjectRealmProxy extends ProjectMemberObject implements RealmObjectProxy {

    /**
     * Resolved column indexes for this table, obtained from the schema by the callers at 263 and
     * 391. The constructor casts the ColumnInfo it receives to this type, so a ColumnInfo of any
     * other kind fails with ClassCastException when the proxy is built.
     */
    private final ProjectMemberObjectColumnInfo columnInfo;

    /**
     * Field names in the same order the columns are added in initTable, exposed read-only through
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("UserId");
        fieldNames.add("ProjectId");
        fieldNames.add("UserName");
        fieldNames.add("Avatar");
        fieldNames.add("Email");
        fieldNames.add("isFavorite");
        // Wrapping the list as unmodifiable means callers of getFieldNames cannot change the
        // shared static list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only columnInfo is set here. The realm and row fields are assigned by the caller afterwards
     * (263-265, 391-393), and every accessor dereferences realm first, so a proxy must not be used
     * before both are set.
     */
    ProjectMemberObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ProjectMemberObjectColumnInfo) columnInfo;
    }

    @Override
    public long getUserId() {
        // Each accessor asks the Realm to check its own state before touching the row, so a read
        // or write through a Realm that can no longer be used fails here instead of inside the
        // row.
        realm.checkIfValid();
        return row.getLong(columnInfo.UserIdIndex);
    }

    @Override
    public void setUserId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.UserIdIndex, value);
    }

    @Override
    public long getProjectId() {
        realm.checkIfValid();
        return row.getLong(columnInfo.ProjectIdIndex);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.ProjectIdIndex, value);
    }

    @Override
    public String getUserName() {
        realm.checkIfValid();
        return row.getString(columnInfo.UserNameIndex);
    }

    @Override
    public void setUserName(String value) {
        realm.checkIfValid();
        // UserName is a nullable column (created with true at 154), so null is stored through
        // setNull. The early return keeps setString from ever receiving null.
        if (value == null) {
            row.setNull(columnInfo.UserNameIndex);
            return;
        }
        row.setString(columnInfo.UserNameIndex, value);
    }

    @Override
    public String getAvatar() {
        realm.checkIfValid();
        return row.getString(columnInfo.AvatarIndex);
    }

    @Override
    public void setAvatar(String value) {
        realm.checkIfValid();
        // Same null handling as setUserName; Avatar is also created nullable.
        if (value == null) {
            row.setNull(columnInfo.AvatarIndex);
            return;
        }
        row.setString(columnInfo.AvatarIndex, value);
    }

    @Override
    public String getEmail() {
        realm.checkIfValid();
        return row.getString(columnInfo.EmailIndex);
    }

    @Override
    public void setEmail(String value) {
        realm.checkIfValid();
        // Same null handling as setUserName; Email is also created nullable.
        if (value == null) {
            row.setNull(columnInfo.EmailIndex);
            return;
        }
        row.setString(columnInfo.EmailIndex, value);
    }

    @Override
    public boolean isFavorite() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isFavoriteIndex);
    }

    @Override
    public void setIsFavorite(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isFavoriteIndex, value);
    }

    /**
     * Builds the table only when it does not exist yet; a later call returns the existing table
     * untouched, without checking its columns, because validateTable does that check. The third
     * addColumn argument is the nullable flag: true only for the three String columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ProjectMemberObject")) {
            Table table = transaction.getTable("class_ProjectMemberObject");
            table.addColumn(RealmFieldType.INTEGER, "UserId", false);
            table.addColumn(RealmFieldType.INTEGER, "ProjectId", false);
            table.addColumn(RealmFieldType.STRING, "UserName", true);
            table.addColumn(RealmFieldType.STRING, "Avatar", true);
            table.addColumn(RealmFieldType.STRING, "Email", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isFavorite", false);
            // The search index and the primary key on UserId are both required by validateTable
            // (189 and 192), so a table created without either would fail validation on the next
            // open.
            table.addSearchIndex(table.getColumnIndex("UserId"));
            table.setPrimaryKey("UserId");
            return table;
        }
        return transaction.getTable("class_ProjectMemberObject");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly six columns, then for each
     * field its presence, type and nullability. The first mismatch throws
     * RealmMigrationNeededException carrying the file path. Because the count is compared first, a
     * table with all six expected columns plus an extra one is still rejected.
     */
    public static ProjectMemberObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ProjectMemberObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ProjectMemberObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ProjectMemberObject");
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // The loop bound of 6 matches the count already confirmed at 170, so indexes 0 to 5 are
        // all valid columns here.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read their column
        // indexes from it. It is also the value returned on success.
        final ProjectMemberObjectColumnInfo columnInfo = new ProjectMemberObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("UserId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'UserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("UserId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'UserId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.UserIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'UserId' does support null values in the existing Realm file. Use corresponding boxed type for field 'UserId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares column indexes, so this passes only when the table's primary key is exactly the
        // UserId column.
        if (table.getPrimaryKey() != table.getColumnIndex("UserId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'UserId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("UserId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'UserId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'ProjectId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ProjectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectId' does support null values in the existing Realm file. Use corresponding boxed type for field 'ProjectId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("UserName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'UserName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("UserName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'UserName' in existing Realm file.");
        }
        // The rule is the reverse of the long and boolean fields: the String fields must be
        // nullable in the file, otherwise migration is required.
        if (!table.isColumnNullable(columnInfo.UserNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'UserName' is required. Either set @Required to field 'UserName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Avatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Avatar' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.AvatarIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Avatar' is required. Either set @Required to field 'Avatar' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Email")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Email") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Email' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.EmailIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Email' is required. Either set @Required to field 'Email' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isFavorite")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isFavorite' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFavorite") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isFavorite' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isFavoriteIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isFavorite' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFavorite' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_ProjectMemberObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for an existing row whose primary key equals the JSON UserId and
     * wraps it in a new proxy. When none is found, or update is false, a new object is created:
     * keyed by the UserId value when one is given, by null when the JSON value is null, or with no
     * key when UserId is absent. Only keys present in the JSON are then written, so absent keys
     * keep their stored values. For example, {"UserId":5,"Email":null} with an existing row 5 sets
     * only that row's Email to null.
     */
    public static ProjectMemberObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ProjectMemberObject obj = null;
        if (update) {
            Table table = realm.getTable(ProjectMemberObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // findFirstLong also yields -1 when nothing matches, so -1 covers both "UserId is
            // null" and "no such row", and both fall through to creating a new object.
            long rowIndex = -1L;
            if (!json.isNull("UserId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("UserId"));
            }
            if (rowIndex != -1L) {
                obj = new ProjectMemberObjectRealmProxy(realm.schema.getColumnInfo(ProjectMemberObject.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            if (json.has("UserId")) {
                if (json.isNull("UserId")) {
                    obj = realm.createObject(ProjectMemberObject.class, null);
                } else {
                    obj = realm.createObject(ProjectMemberObject.class, json.getLong("UserId"));
                }
            } else {
                obj = realm.createObject(ProjectMemberObject.class);
            }
        }
        // UserId is written again even on an object just created with it as the key. A JSON null
        // here throws, but only after createObject at 271 has already run.
        if (json.has("UserId")) {
            if (json.isNull("UserId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field UserId to null.");
            } else {
                obj.setUserId(json.getLong("UserId"));
            }
        }
        if (json.has("ProjectId")) {
            if (json.isNull("ProjectId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
            } else {
                obj.setProjectId(json.getLong("ProjectId"));
            }
        }
        if (json.has("UserName")) {
            if (json.isNull("UserName")) {
                obj.setUserName(null);
            } else {
                obj.setUserName(json.getString("UserName"));
            }
        }
        if (json.has("Avatar")) {
            if (json.isNull("Avatar")) {
                obj.setAvatar(null);
            } else {
                obj.setAvatar(json.getString("Avatar"));
            }
        }
        if (json.has("Email")) {
            if (json.isNull("Email")) {
                obj.setEmail(null);
            } else {
                obj.setEmail(json.getString("Email"));
            }
        }
        // A JSON null on the non-nullable isFavorite throws, after any earlier fields have already
        // been written to the object.
        if (json.has("isFavorite")) {
            if (json.isNull("isFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isFavorite to null.");
            } else {
                obj.setIsFavorite(json.getBoolean("isFavorite"));
            }
        }
        return obj;
    }

    /**
     * The object is created before any token is read, so a UserId from the stream is applied later
     * through setUserId rather than at creation. Names that match no field are skipped with
     * skipValue.
     */
    public static ProjectMemberObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ProjectMemberObject obj = realm.createObject(ProjectMemberObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("UserId")) {
                // The null token is consumed before throwing, which leaves the reader past the
                // value; the object created at 326 already exists when the exception leaves this
                // method.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field UserId to null.");
                } else {
                    obj.setUserId(reader.nextLong());
                }
            } else if (name.equals("ProjectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
                } else {
                    obj.setProjectId(reader.nextLong());
                }
            } else if (name.equals("UserName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUserName(null);
                } else {
                    obj.setUserName(reader.nextString());
                }
            } else if (name.equals("Avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAvatar(null);
                } else {
                    obj.setAvatar(reader.nextString());
                }
            } else if (name.equals("Email")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEmail(null);
                } else {
                    obj.setEmail(reader.nextString());
                }
            } else if (name.equals("isFavorite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isFavorite to null.");
                } else {
                    obj.setIsFavorite(reader.nextBoolean());
                }
            } else {
                reader.skipValue();
            }
        }
        // endObject is reached only when every name was handled without throwing, so the reader is
        // left after the closing brace.
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm with the same path is returned as is, with no copy.
     * With update true, the row is looked up by getUserId: if it is found, the proxy is cached and
     * update overwrites it; if not, canUpdate drops to false and copy creates a new row. copy
     * still receives the caller's original update flag.
     */
    public static ProjectMemberObject copyOrUpdate(Realm realm, ProjectMemberObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ProjectMemberObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ProjectMemberObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getUserId());
            if (rowIndex != -1L) {
                realmObject = new ProjectMemberObjectRealmProxy(realm.schema.getColumnInfo(ProjectMemberObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, mapping the source object to its managed counterpart,
                // so the caller's cache also records rows that were updated rather than created.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates the row with the source's UserId as its primary key. The new object is put in the
     * cache before its fields are filled, and UserId is then set a second time to the same value.
     */
    public static ProjectMemberObject copy(Realm realm, ProjectMemberObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        ProjectMemberObject realmObject = realm.createObject(ProjectMemberObject.class, newObject.getUserId());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        realmObject.setUserId(newObject.getUserId());
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setUserName(newObject.getUserName());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setEmail(newObject.getEmail());
        realmObject.setIsFavorite(newObject.isFavorite());
        return realmObject;
    }

    /**
     * Returns null for a null input or once currentDepth exceeds maxDepth. The cache maps each
     * managed object to its standalone copy and the shallowest depth at which it was reached. For
     * example, if an object is first reached at depth 2 (minDepth 2), reaching it again at depth 3
     * returns the cached copy as is. Reaching it at depth 1 refills that same instance and lowers
     * minDepth to 1.
     */
    public static ProjectMemberObject createDetachedCopy(ProjectMemberObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        ProjectMemberObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<ProjectMemberObject> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reaching the object at the same depth or deeper than before adds nothing, so the
            // cached instance is returned without copying again.
            if (currentDepth >= cachedObject.minDepth) {
                return (ProjectMemberObject) cachedObject.object;
            }
            standaloneObject = (ProjectMemberObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new standalone instance is registered in the cache before its fields are filled.
            standaloneObject = new ProjectMemberObject();
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        standaloneObject.setUserId(realmObject.getUserId());
        standaloneObject.setProjectId(realmObject.getProjectId());
        standaloneObject.setUserName(realmObject.getUserName());
        standaloneObject.setAvatar(realmObject.getAvatar());
        standaloneObject.setEmail(realmObject.getEmail());
        standaloneObject.setIsFavorite(realmObject.isFavorite());
        return standaloneObject;
    }

    /**
     * Copies every field except UserId, because the target row was found by that same primary-key
     * value at 389, so the two already match.
     */
    static ProjectMemberObject update(Realm realm, ProjectMemberObject realmObject, ProjectMemberObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setUserName(newObject.getUserName());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setEmail(newObject.getEmail());
        realmObject.setIsFavorite(newObject.isFavorite());
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose row is no longer valid prints "Invalid object" instead of calling
        // accessors that would fail their validity check.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output looks like ProjectMemberObject =
        // [{UserId:5},{ProjectId:2},{UserName:null},...,{isFavorite:false}], with null Strings
        // printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("ProjectMemberObject = [");
        stringBuilder.append("{UserId:");
        stringBuilder.append(getUserId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ProjectId:");
        stringBuilder.append(getProjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{UserName:");
        stringBuilder.append(getUserName() != null ? getUserName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Avatar:");
        stringBuilder.append(getAvatar() != null ? getAvatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Email:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFavorite:");
        stringBuilder.append(isFavorite());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values that equals compares: Realm path, table name and row index. Two
     * proxies on the same row therefore get equal hashes whatever their field values. This uses
     * the usual 17 and 31 multiplier scheme.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its upper and lower 32 bits. For
        // example, index 5 gives 5 and index 2^32 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a standalone ProjectMemberObject never equals a proxy,
        // even when all its fields are the same.
        if (o == null || getClass() != o.getClass()) return false;

        ProjectMemberObjectRealmProxy aProjectMemberObject = (ProjectMemberObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aProjectMemberObject.realm.getPath();
        // The comparison tolerates null: two null paths count as equal, and a null path never
        // equals a non-null one. Table names at 509 are compared the same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aProjectMemberObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aProjectMemberObject.row.getIndex()) return false;

        return true;
    }

    /**
     * Holds the six column indexes, each resolved by field name against the table, and registers
     * them by name through setIndicesMap.
     */
    static final class ProjectMemberObjectColumnInfo extends ColumnInfo {

        public final long UserIdIndex;
        public final long ProjectIdIndex;
        public final long UserNameIndex;
        public final long AvatarIndex;
        public final long EmailIndex;
        public final long isFavoriteIndex;

        ProjectMemberObjectColumnInfo(String path, Table table) {
            // The initial capacity of 6 matches the six fields put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.UserIdIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "UserId");
            indicesMap.put("UserId", UserIdIndex);

            this.ProjectIdIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "ProjectId");
            indicesMap.put("ProjectId", ProjectIdIndex);

            this.UserNameIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "UserName");
            indicesMap.put("UserName", UserNameIndex);

            this.AvatarIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "Avatar");
            indicesMap.put("Avatar", AvatarIndex);

            this.EmailIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "Email");
            indicesMap.put("Email", EmailIndex);

            this.isFavoriteIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "isFavorite");
            indicesMap.put("isFavorite", isFavoriteIndex);

            // Called only after all six indexes are resolved, so the registered map always holds
            // every field.
            setIndicesMap(indicesMap);
        }
    }

}
