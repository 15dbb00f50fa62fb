/*
 * Stores each player's nickname data in one MySQL table whose name and connection details come
 * from the plugin config. The constructor builds the JDBC URL and every parameterised SQL string,
 * opens one shared connection, then creates the table and migrates older column layouts, so it
 * must finish before any other method is used. Reads and writes go through runQuery, which binds
 * arguments by Java type and returns a ResultSet only for SELECT statements. On servers at version
 * 1.7 or later rows are matched by uuid; on older servers they are matched by lastname.
 */
package be.telmemex.nicknames.storage;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.util.uuid.UuidFetcher;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class MySqlNicknameStorage implements NicknameStorage {

    private String mysqlHost = null;
    private String database = null;
    private String port = null;
    private String table = null;
    private String user = null;
    private String password = null;
    private String url = null;
    /**
     * The SQL strings are built once in the constructor with the configured table name spliced
     * into the text; only row values are passed as ? parameters.
     */
    private String selectByLastnameSql = null;
    private String updateByLastnameSql = null;
    private String selectByUuidSql  = null;
    private String updateByUuidSql = null;
    private String selectConflictSql = null;
    private String insertSql = null;

    /**
     * The single connection opened by the constructor and used by every query; close() releases
     * it.
     */
    private Connection connection = null;

    /**
     * Throws SQLException if connecting, creating the table or migrating fails. If the driver
     * class cannot be loaded it prints a message and returns early, which leaves the connection
     * and all SQL strings null.
     */
    public MySqlNicknameStorage() throws SQLException{
        try{
            Class.forName("com.mysql.jdbc.Driver");
        }catch (ClassNotFoundException ex){
            System.out.println("Where is your MySQL JDBC Driver?");
            ex.printStackTrace();
            return;
        }

        mysqlHost = Nickname.instance.getConfig().getString("mysql.host");
        port = Nickname.instance.getConfig().getString("mysql.port");
        database = Nickname.instance.getConfig().getString("mysql.database");
        user = Nickname.instance.getConfig().getString("mysql.user");
        password = Nickname.instance.getConfig().getString("mysql.password");
        table = Nickname.instance.getConfig().getString("mysql.table");

        // A missing or empty port leaves the port out of the URL entirely; a configured "3306"
        // becomes ":3306".
        if(port != null && !port.equals("")) port = ":" + port;
        else port = "";

        url = "jdbc:mysql://"+mysqlHost + port +"/"+ database;

        selectByLastnameSql = "SELECT * FROM " + table + " WHERE lastname = ?";
        // There is no uuid in this SET list because it is used on older servers, where rows are
        // found by name.
        updateByLastnameSql = "UPDATE " + table + " SET nickname = ?, staffname = ?, modifiers = ?, hasacceptedrules = ?, lastChanged = ?, fakeName = ? WHERE lastname = ?";

        selectByUuidSql = "SELECT * FROM " + table + " WHERE uuid = ?";
        // Besides the data columns, this also rewrites lastname, so the row keyed by uuid picks up
        // the player's current name.
        updateByUuidSql = "UPDATE " + table + " SET lastname = ?, nickname = ?, staffname = ?, modifiers = ?, hasacceptedrules = ?, lastChanged = ?, fakeName = ? WHERE uuid = ?";

        // Finds any row whose lastname or fakeName equals the wanted name, but leaves out rows
        // whose lastname is the caller's own, so a player may reuse their own name.
        selectConflictSql = "SELECT * FROM " + table + " WHERE (lastname = ? OR fakeName = ?) AND lastname != ?";
        // Uses MySQL's INSERT ... SET form; the order of the ? parameters must match the values
        // arrays built in insertIfAbsent.
        insertSql = "INSERT INTO " + table + " SET lastname = ?, uuid = ?, nickname = ?, staffname = ?, modifiers = ?, hasacceptedrules = ?, lastChanged = ?, fakeName = ?";

        // The connection has to exist before createTable and migrateSchema, since both run
        // statements on it.
        connection = DriverManager.getConnection(url,user,password);

        //Create table if not yet exists
        createTable();

        //May migrate old data structure
        migrateSchema();
    }

    /**
     * Does nothing when the table already exists, so it can run on every start; an older table
     * keeps its columns and migrateSchema brings it up to date.
     */
    private void createTable() throws SQLException {
        String sql = "CREATE TABLE IF NOT EXISTS " + table + "("
                + "lastname VARCHAR(50) NOT NULL,"
                + "uuid VARCHAR(50) NOT NULL,"
                + "nickname VARCHAR(100),"
                + "staffname VARCHAR(100),"
                + "fakeName VARCHAR(100),"
                + "modifiers INT,"
                + "hasacceptedrules BIT,"
                + "lastChanged BIGINT,"
                + "PRIMARY KEY (uuid))";


        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        }
    }

    /**
     * Upgrade the schema so it matches the current structure
     * @throws SQLException
     */
    private void migrateSchema() throws SQLException{
        //If applicable, rename the old playername column to lastname
        String sql = "SELECT * FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + database +"' "
                + "AND TABLE_NAME = '" + table + "' "
                + "AND COLUMN_NAME = 'playername'";

        // Each check asks information_schema.COLUMNS about one column of the configured database
        // and table; a returned row means the column exists.
        ResultSet result = connection.prepareStatement(sql).executeQuery();

        if(result.next()){
            //We have the collumn PLAYERNAME, old structure
            sql = "ALTER TABLE " + table + " CHANGE playername lastname VARCHAR(50)";
            // Renames the old column in place, so the existing values move with it.
            connection.prepareStatement(sql).execute();
        }

        //Same for remainingmods >> modifiers
        sql = "SELECT * FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + database +"' "
                + "AND TABLE_NAME = '" + table + "' "
                + "AND COLUMN_NAME = 'remainingmods'";

        result = connection.prepareStatement(sql).executeQuery();

        if(result.next()){
            //We have the collumn REMAININGMODS, old structure
            sql = "ALTER TABLE " + table + " CHANGE remainingmods modifiers INT";
            connection.prepareStatement(sql).execute();
        }

        //==== FROM THIS POINT on we will add the UUID collumn ====//

        //Check if we have to aplly to the new structure
        sql = "SELECT * FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + database +"' "
                + "AND TABLE_NAME = '" + table + "' "
                + "AND COLUMN_NAME = 'uuid'";

        result = connection.prepareStatement(sql).executeQuery();

        // Without a uuid column, the column is added as NOT NULL and then filled by looking up the
        // uuid of each stored lastname.
        if(!result.next()){
            //We have NO collumn UUID, old structure, create the collumn and populate it
            sql = "ALTER TABLE " + table + " ADD uuid VARCHAR(50) NOT NULL";
            connection.prepareStatement(sql).execute();

            //Convert old usernames to uuid
            sql = "SELECT lastname FROM " + table;
            result = connection.prepareStatement(sql).executeQuery();

            List<String> usernameBatch = new ArrayList<>();
            while (result.next()){
                usernameBatch.add(result.getString("lastname"));

                // Names are collected until 100 are gathered or the cursor is on the last row, and
                // are then looked up together; for example, 250 rows give lookups of 100, 100 and
                // 50 names.
                if(usernameBatch.size() == 100 || result.isLast()){ //Look up the uuids in batches of 100 names
                    try {
                        Map<String,UUID> uuidPerUsername = new UuidFetcher(usernameBatch,true).fetch();
                        usernameBatch.clear();

                        //Populate the newly created uuid column
                        for(Map.Entry<String,UUID> userData : uuidPerUsername.entrySet()){
                            // Names the lookup could not resolve come back with a null key or
                            // value and are skipped, so their rows keep the value the new column
                            // was given.
                            if(userData.getKey() != null && userData.getValue() != null){
                                String currentUserName = userData.getKey();
                                String userUUID = userData.getValue().toString();

                                // Each resolved name updates every row with that lastname.
                                try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET uuid = ? WHERE lastname = ?")) {
                                    updateStatement.setString(1, userUUID);
                                    updateStatement.setString(2, currentUserName);
                                    updateStatement.execute();
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failed lookup or update only prints its trace; the loop carries on
                        // with the remaining rows.
                        e.printStackTrace();
                    }
                }
            }
        }

        //Same for lastChanged (longs)
        sql = "SELECT * FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + database +"' "
                + "AND TABLE_NAME = '" + table + "' "
                + "AND COLUMN_NAME = 'lastChanged'";

        result = connection.prepareStatement(sql).executeQuery();

        // lastChanged and fakeName are added as nullable columns, so rows that already exist hold
        // NULL in them.
        if(!result.next()){
            //We have no collumn lastChanged yet
            sql = "ALTER TABLE " + table + " ADD lastChanged BIGINT";
            connection.prepareStatement(sql).execute();
        }

        //Same for fakeName (Strings)
        sql = "SELECT * FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + database +"' "
                + "AND TABLE_NAME = '" + table + "' "
                + "AND COLUMN_NAME = 'fakeName'";

        result = connection.prepareStatement(sql).executeQuery();

        if(!result.next()){
            //We have no collumn fakeName yet
            sql = "ALTER TABLE " + table + " ADD fakeName VARCHAR(100)";
            connection.prepareStatement(sql).execute();
        }
    }

    /**
     * Closes the shared connection if it is open; errors are printed, not thrown. disconnect()
     * delegates here.
     */
    public void close(){
        if(connection != null){
            try {
                if(!connection.isClosed()){
                    connection.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void save(PlayerData playerData) {
        // Chooses between insert and update by looking for an existing row with findByNameAndUuid,
        // which matches on uuid or on lastname depending on the server version.
        PlayerData potentialData = findByNameAndUuid(playerData.getPlayerName(), playerData.getUuid());

        if(potentialData == null){
            insertIfAbsent(playerData);
        }else{

            update(playerData);
        }
    }

    /**
     * Inserts a row only when none has the uuid being stored. On 1.7+ that uuid is the player's
     * own; on older servers the name's uuid is fetched first.
     */
    public void insertIfAbsent(PlayerData playerData) {
        if(PlayerFinder.isVersionAtLeast(1,7)){

            ResultSet result = runQuery(selectByUuidSql,playerData.getUuid().toString());
            try {
                // A null result means the SELECT failed, so nothing is inserted.
                if (result != null && !result.next()) {

                    // The order follows insertSql: lastname, uuid, nickname, staffname, modifiers,
                    // hasacceptedrules, lastChanged, fakeName.
                    Object[] values = new Object[]{
                            playerData.getPlayerName(),
                            playerData.getUuid().toString(),
                            playerData.getPlayerNick(),
                            playerData.getStaffNick(),
                            playerData.getModifiersRemaining(),
                            playerData.isAcceptedRules(),
                            playerData.getLastChanged(),
                            playerData.getFakeName()};

                    // runQuery returns null for non-SELECT statements, so its result is not kept.
                    runQuery(insertSql, values);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                // Closing the ResultSet also closes its statement, because runQuery set
                // closeOnCompletion on it.
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }else{

            UUID onlineUsersUuid;

            try {
                // If the lookup throws, the uuid already in playerData is used instead.
                onlineUsersUuid = UuidFetcher.getUuidOf(playerData.getPlayerName());
            }catch (Exception ex){
                onlineUsersUuid = playerData.getUuid();
            }

            ResultSet result = runQuery(selectByUuidSql,onlineUsersUuid.toString());
            try {
                if (result != null && !result.next()) {

                    Object[] values = new Object[]{
                            playerData.getPlayerName(),
                            onlineUsersUuid.toString(),
                            playerData.getPlayerNick(),
                            playerData.getStaffNick(),
                            playerData.getModifiersRemaining(),
                            playerData.isAcceptedRules(),
                            playerData.getLastChanged(),
                            playerData.getFakeName()};

                    runQuery(insertSql, values);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }
    }

    /**
     * The arguments must follow the ? order of the chosen SQL: the uuid form sets lastname first
     * and ends with uuid, while the name form ends with the player name.
     */
    public void update(PlayerData playerData){
        if(PlayerFinder.isVersionAtLeast(1,7)){
            runQuery(updateByUuidSql,
                    playerData.getPlayerName(),
                    playerData.getPlayerNick(),
                    playerData.getStaffNick(),
                    playerData.getModifiersRemaining(),
                    playerData.isAcceptedRules(),
                    playerData.getLastChanged(),
                    playerData.getFakeName(),
                    playerData.getUuid().toString());
        }else{
            runQuery(updateByLastnameSql,
                    playerData.getPlayerNick(),
                    playerData.getStaffNick(),
                    playerData.getModifiersRemaining(),
                    playerData.isAcceptedRules(),
                    playerData.getLastChanged(),
                    playerData.getFakeName(),
                    playerData.getPlayerName());
        }
    }

    /**
     * Returns the first row with this lastname, or null when there is none, the query fails or a
     * read throws SQLException. The uuid is read from the row, and each result gets a new empty
     * map.
     */
    @Override
    @Nullable
    public PlayerData findByLastname(String username){

        ResultSet result = null;

        result = runQuery(selectByLastnameSql, username);
        try {
            if (result != null && result.next()) {
                Nickname.messages.sendDebug(result.toString());
                String nickname = result.getString("nickname");
                // A malformed uuid string makes UUID.fromString throw IllegalArgumentException,
                // which is not caught here.
                UUID uuid = UUID.fromString(result.getString("uuid"));
                int mods = result.getInt("modifiers");
                String staffname = result.getString("staffname");
                boolean hasAcceptedRules = result.getBoolean("hasacceptedrules");
                long lastChanged = result.getLong("lastChanged");
                String fakeName = result.getString("fakeName");

                return new PlayerData(username,uuid,nickname,mods,staffname,hasAcceptedRules,lastChanged,fakeName,new HashMap<>());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
        }
        return null; //Found NOT
    }

    @Override
    @Nullable
    public PlayerData findByNameAndUuid(String username, UUID uuid){

        ResultSet result = null;

        if(PlayerFinder.isVersionAtLeast(1,7)){
            result = runQuery(selectByUuidSql,uuid.toString());
            try {
                if (result != null && result.next()) {
                    Nickname.messages.sendDebug(result.toString());
                    String nickname = result.getString("nickname");
                    int mods = result.getInt("modifiers");
                    String staffname = result.getString("staffname");
                    boolean hasAcceptedRules = result.getBoolean("hasacceptedrules");
                    long lastChanged = result.getLong("lastChanged");
                    String fakeName = result.getString("fakeName");

                    return new PlayerData(username,uuid,nickname,mods,staffname,hasAcceptedRules,lastChanged,fakeName,new HashMap<>());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }else{
            result = runQuery(selectByLastnameSql, username);
            try {
                if (result != null && result.next()) {
                    Nickname.messages.sendDebug(result.toString());
                    String nickname = result.getString("nickname");
                    int mods = result.getInt("modifiers");
                    String staffname = result.getString("staffname");
                    boolean hasAcceptedRules = result.getBoolean("hasacceptedrules");
                    long lastChanged = result.getLong("lastChanged");
                    String fakeName = result.getString("fakeName");

                    return new PlayerData(username,uuid,nickname,mods,staffname,hasAcceptedRules,lastChanged,fakeName,new HashMap<>());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }
        return null; //Found NOT
    }

    @Override
    @Nullable
    public PlayerData findByPlayer(Player player){

        ResultSet result = null;

        if(PlayerFinder.isVersionAtLeast(1,7)){
            result = runQuery(selectByUuidSql,player.getUniqueId().toString());
            try {
                if (result != null && result.next()) {
                    Nickname.messages.sendDebug(result.toString());
                    String nickname = result.getString("nickname");
                    int mods = result.getInt("modifiers");
                    String staffname = result.getString("staffname");
                    boolean hasAcceptedRules = result.getBoolean("hasacceptedrules");
                    long lastChanged = result.getLong("lastChanged");
                    String fakeName = result.getString("fakeName");

                    return new PlayerData(player,nickname,mods,staffname,hasAcceptedRules,lastChanged,fakeName,new HashMap<>());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }else{
            result = runQuery(selectByLastnameSql, player.getName());
            try {
                if (result != null && result.next()) {
                    Nickname.messages.sendDebug(result.toString());
                    String nickname = result.getString("nickname");
                    int mods = result.getInt("modifiers");
                    String staffname = result.getString("staffname");
                    boolean hasAcceptedRules = result.getBoolean("hasacceptedrules");
                    long lastChanged = result.getLong("lastChanged");
                    String fakeName = result.getString("fakeName");

                    return new PlayerData(player,nickname,mods,staffname,hasAcceptedRules,lastChanged,fakeName,new HashMap<>());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }finally {
                if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
            }
        }
        return null; //Found NOT
    }

    @Override
    public boolean isNameAvailable(String ownUsername, String newNick) {
        //We allow same as lastname and fakename if they belong to the same user

        //Check for conflicts in a single query
        ResultSet result = runQuery(selectConflictSql,newNick,newNick,ownUsername);
        try {
            // A null result comes from a failed query and is treated as unavailable.
            if(result == null || result.next()){
                return false; //CONFLICT, or the query failed
            }
        } catch (SQLException e) {
            // If next() throws, the error is only printed and the method goes on to return true.
            e.printStackTrace();
        }finally {
            if(result != null){try {result.close();}catch (SQLException e){e.printStackTrace();}}
        }

        return true; //NO conflicts
    }

    @Override
    public void disconnect(){this.close();}

    /**
     * Prepares the SQL, binds each value by its Java type at the 1-based index i+1, and runs it. A
     * SELECT returns an open ResultSet that the caller must close. Any other statement is run as
     * an update, its statement is closed and null is returned. SQLException is printed and also
     * gives null.
     */
    private ResultSet runQuery(String preparedQuery, Object... values){

        try{

            ResultSet result;

            PreparedStatement statement = connection.prepareStatement(preparedQuery);

            // A value of a type not listed here is skipped, leaving its parameter unbound.
            for(int i = 0; i < values.length; i++){
                if(values[i] instanceof  String){
                    statement.setString(i+1,(String)values[i]);
                }else if(values[i] instanceof  Boolean){
                    statement.setBoolean(i+1,(Boolean)values[i]);
                }else if(values[i] instanceof  Integer){
                    statement.setInt(i+1,(Integer) values[i]);
                }else if(values[i] instanceof  Long){
                    statement.setLong(i+1,(Long)values[i]);
                }else if(values[i] instanceof  Double){
                    statement.setDouble(i+1,(Double)values[i]);
                }else if(values[i] instanceof  Float){
                    statement.setFloat(i+1,(Float) values[i]);
                }else if(values[i] instanceof  UUID){
                    // UUIDs are stored as their string form, which matches the VARCHAR uuid
                    // column.
                    statement.setString(i+1,values[i].toString());
                }else if(values[i] == null){
                    statement.setNull(i+1, Types.NULL);
                }
            }

            Nickname.messages.sendDebug(statement.toString());

            // The statement type is decided by whether the text starts with "select", ignoring
            // case; every SELECT string built in this class does.
            if(preparedQuery.toLowerCase().startsWith("select")){
                // Lets the statement close itself once the caller closes the returned ResultSet.
                statement.closeOnCompletion();
                result = statement.executeQuery();
            }else{
                int changedRow = statement.executeUpdate();
                statement.close();
                Nickname.messages.sendDebug("Changed " + changedRow + " rows");
                result = null;
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
