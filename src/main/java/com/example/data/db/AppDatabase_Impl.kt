/*
 * Defines the eleven tables of the app's Room database, checks that an existing file still has
 * exactly that shape, and supplies one DAO object per interface. When Room opens the file it uses
 * the delegate from createOpenDelegate. For a new file it runs createAllTables. After migrations
 * it runs onValidateSchema, which compares every table read from disk with a column list built
 * here. On every open it runs onOpen, which starts change tracking for the table names listed in
 * createInvalidationTracker. The same eleven names recur in createAllTables, dropAllTables, the
 * validation blocks, the tracker and clearAllTables, so adding, renaming or removing a table means
 * editing all five places together. DAO objects are built on first request and then kept for the
 * life of this database instance.
 */
package com.example.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast and deprecation warnings across the whole class, including the anonymous
 * delegate below. It has no effect on behavior.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field is a Kotlin lazy in its default synchronized mode. The DAO object is built on
   * the first accessor call, and concurrent first calls still end with a single instance that
   * every later call returns. A DAO that is never requested is never constructed. The same pattern
   * holds for every field below.
   */
  private val _tournamentDao: Lazy<TournamentDao> = lazy {
    TournamentDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _transactionDao: Lazy<TransactionDao> = lazy {
    TransactionDao_Impl(this)
  }

  private val _leaderboardDao: Lazy<LeaderboardDao> = lazy {
    LeaderboardDao_Impl(this)
  }

  private val _searchHistoryDao: Lazy<SearchHistoryDao> = lazy {
    SearchHistoryDao_Impl(this)
  }

  private val _matchStatDao: Lazy<MatchStatDao> = lazy {
    MatchStatDao_Impl(this)
  }

  private val _missionDao: Lazy<MissionDao> = lazy {
    MissionDao_Impl(this)
  }

  private val _appNotificationDao: Lazy<AppNotificationDao> = lazy {
    AppNotificationDao_Impl(this)
  }

  private val _tournamentParticipantDao: Lazy<TournamentParticipantDao> = lazy {
    TournamentParticipantDao_Impl(this)
  }

  private val _bannerDao: Lazy<BannerDao> = lazy {
    BannerDao_Impl(this)
  }

  private val _userReportDao: Lazy<UserReportDao> = lazy {
    UserReportDao_Impl(this)
  }

  /**
   * Builds the delegate Room consults while opening the file. It carries the schema version and
   * identity hashes and supplies the create, drop, validate, open and migrate callbacks. A fresh
   * delegate object is made on each call and holds no state of its own, so separate calls behave
   * the same.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 29. Room compares it with the version stored in
    // the file, and a different stored version starts the migration path. The second string is the
    // identity hash and must stay identical to the literal written into room_master_table in
    // createAllTables. Room compares the stored hash with this one on open, so editing only one of
    // them makes an existing file fail the identity check. The third string is passed as the
    // legacy hash and is kept as is.
    val _openDelegate = object : RoomOpenDelegate(29, "f64ed34ae66b05ef96255cb1f879f232", "53be276c578e25dec2247f44178ec9e3") {
      // Runs when Room creates a new database, and again after dropAllTables when Room rebuilds
      // the schema from scratch. Every statement uses IF NOT EXISTS, so a table that already
      // exists is left untouched and its columns are not compared here; that comparison is left to
      // onValidateSchema. All columns are NOT NULL with no DEFAULT clause, so an insert that omits
      // a column or binds null fails with a constraint error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Tournament rows are keyed by the text id, so a second insert with an existing id is a
        // primary-key conflict, settled by whatever conflict rule the inserting statement uses.
        // Columns such as joined and bannerIdx are INTEGER, and the prize and fee columns are
        // REAL. onValidateSchema expects exactly these types, so a change here needs the same
        // change in the matching TableInfo.Column entry.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tournaments` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `game` TEXT NOT NULL, `prizePool` REAL NOT NULL, `entryFee` REAL NOT NULL, `maxSlots` INTEGER NOT NULL, `filledSlots` INTEGER NOT NULL, `joined` INTEGER NOT NULL, `dateTimeStr` TEXT NOT NULL, `mapType` TEXT NOT NULL, `perspective` TEXT NOT NULL, `bannerIdx` INTEGER NOT NULL, `roomId` TEXT NOT NULL, `roomPassword` TEXT NOT NULL, `rank1Prize` REAL NOT NULL, `rank2Prize` REAL NOT NULL, `rank3Prize` REAL NOT NULL, `rank4To10Prize` REAL NOT NULL, `killBounty` REAL NOT NULL, `format` TEXT NOT NULL, `status` TEXT NOT NULL, `rules` TEXT NOT NULL, `matchCategory` TEXT NOT NULL, `matchMode` TEXT NOT NULL, `customRuleBadge` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The users table is the widest, with fifty columns. This list and the _columnsUsers map
        // in onValidateSchema must hold the same names, types and NOT NULL flags, or a migrated
        // file fails validation. Counter-like and time-like columns such as tokens, bannedAt and
        // updatedAt are INTEGER, while balance and referralEarnings are REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `phoneOrEmail` TEXT NOT NULL, `balance` REAL NOT NULL, `avatarIdx` INTEGER NOT NULL, `passwordHash` TEXT NOT NULL, `sessionToken` TEXT NOT NULL, `bio` TEXT NOT NULL, `socialLink` TEXT NOT NULL, `dataExported` INTEGER NOT NULL, `avatarUrl` TEXT NOT NULL, `freeFireId` TEXT NOT NULL, `inGameName` TEXT NOT NULL, `dateOfJoining` INTEGER NOT NULL, `matchesPlayed` INTEGER NOT NULL, `totalKills` INTEGER NOT NULL, `totalWins` INTEGER NOT NULL, `fcmToken` TEXT NOT NULL, `fullName` TEXT NOT NULL, `dob` TEXT NOT NULL, `mobileNo` TEXT NOT NULL, `referralCode` TEXT NOT NULL, `referredBy` TEXT NOT NULL, `referralCount` INTEGER NOT NULL, `referralEarnings` REAL NOT NULL, `tokens` INTEGER NOT NULL, `loginStreak` INTEGER NOT NULL, `lastLoginClaimDate` TEXT NOT NULL, `dailyMissionsTokensClaimed` INTEGER NOT NULL, `lastMissionClaimDate` TEXT NOT NULL, `totalTokensConverted` INTEGER NOT NULL, `founderTier` TEXT NOT NULL, `isFounder` INTEGER NOT NULL, `reservedTokens` INTEGER NOT NULL, `isBanned` INTEGER NOT NULL, `banReason` TEXT NOT NULL, `banType` TEXT NOT NULL, `bannedAt` INTEGER NOT NULL, `banExpiresAt` INTEGER NOT NULL, `isSuspended` INTEGER NOT NULL, `suspendReason` TEXT NOT NULL, `suspensionExpiresAt` INTEGER NOT NULL, `role` TEXT NOT NULL, `state` TEXT NOT NULL, `isAgeVerified` INTEGER NOT NULL, `legalConsentAccepted` INTEGER NOT NULL, `legalConsentTimestamp` INTEGER NOT NULL, `coolingOffUntil` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Transactions point at a user only through the userId text. No foreign key is declared,
        // so the database itself neither checks that the userId exists in users nor removes these
        // rows when a user row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `type` TEXT NOT NULL, `amount` REAL NOT NULL, `detail` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isPositive` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The leaderboard is keyed by rank rather than by any user column, so the table holds at
        // most one row per rank value. Writing a row for a rank that is already present is a
        // primary-key conflict.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `leaderboard` (`rank` INTEGER NOT NULL, `username` TEXT NOT NULL, `totalWinnings` REAL NOT NULL, `tokens` INTEGER NOT NULL, `avatarIdx` INTEGER NOT NULL, `avatarUrl` TEXT NOT NULL, PRIMARY KEY(`rank`))")
        // The composite key (userId, query) allows one row per user and query text. The same query
        // saved twice by one user conflicts, while two different users may each store it.
        // timestamp is not part of the key, so it cannot tell two otherwise equal entries apart.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`userId` TEXT NOT NULL, `query` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`, `query`))")
        // Per-match results are keyed by their own id. tournamentId and userId are plain text
        // columns with no foreign key, so links to tournaments and users are kept only by the code
        // that writes these rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `match_stats` (`id` TEXT NOT NULL, `tournamentId` TEXT NOT NULL, `tournamentTitle` TEXT NOT NULL, `game` TEXT NOT NULL, `userId` TEXT NOT NULL, `matchNo` TEXT NOT NULL, `position` INTEGER NOT NULL, `kills` INTEGER NOT NULL, `winnings` REAL NOT NULL, `tokensEarned` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Missions keep progress and target as separate INTEGER columns, and keep isCompleted and
        // isClaimed as INTEGER columns too. The schema ties none of them together, so any rule
        // relating progress, target and completion lives in the code that writes the rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `missions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `target` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `rewardCurrency` REAL NOT NULL, `isCompleted` INTEGER NOT NULL, `isClaimed` INTEGER NOT NULL, `category` TEXT NOT NULL, `periodKey` TEXT NOT NULL, `badge` TEXT NOT NULL, `actionType` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Notification rows carry copies of tournament and result fields (tournamentId,
        // tournamentTitle, roomId, roomPassword, kills, position, winnings) as ordinary columns
        // rather than references. A row therefore keeps the values it was written with even if the
        // tournament row changes later.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `tournamentId` TEXT NOT NULL, `tournamentTitle` TEXT NOT NULL, `roomId` TEXT NOT NULL, `roomPassword` TEXT NOT NULL, `kills` INTEGER NOT NULL, `position` INTEGER NOT NULL, `winnings` REAL NOT NULL, `timeRemaining` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Participant rows also hold copies of profile figures such as matchesPlayed, totalWins,
        // isFounder and founderTier. Updating the users table does not change the values stored
        // here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tournament_participants` (`id` TEXT NOT NULL, `tournamentId` TEXT NOT NULL, `userId` TEXT NOT NULL, `username` TEXT NOT NULL, `inGameName` TEXT NOT NULL, `characterId` TEXT NOT NULL, `slotNumber` INTEGER NOT NULL, `teamName` TEXT NOT NULL, `registeredAt` INTEGER NOT NULL, `ticketCode` TEXT NOT NULL, `avatarUrl` TEXT NOT NULL, `avatarIdx` INTEGER NOT NULL, `bio` TEXT NOT NULL, `matchesPlayed` INTEGER NOT NULL, `totalWins` INTEGER NOT NULL, `totalKills` INTEGER NOT NULL, `isFounder` INTEGER NOT NULL, `founderTier` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The banners table has a column named order, which is an SQL keyword. The backticks are
        // what let it be used as a column name, and any SQL that refers to it must quote it the
        // same way or it will be parsed as ORDER BY syntax.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `badgeText` TEXT NOT NULL, `actionType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `order` INTEGER NOT NULL, `active` INTEGER NOT NULL, `ctaText` TEXT NOT NULL, `gradientTheme` TEXT NOT NULL, `description` TEXT NOT NULL, `terms` TEXT NOT NULL, `validUntil` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Report rows store createdAt and updatedAt as INTEGER and status, priority and source as
        // TEXT. The schema places no limit on which text values appear in those columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_reports` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `userName` TEXT NOT NULL, `userContact` TEXT NOT NULL, `inGameName` TEXT NOT NULL, `category` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `incidentTime` TEXT NOT NULL, `relatedId` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL, `source` TEXT NOT NULL, `adminReply` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's bookkeeping table, with an INTEGER PRIMARY KEY id and an identity_hash column. It
        // is not named in dropAllTables, in the tracker or in clearAllTables, so it survives all
        // three.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with a fixed id keeps exactly one row, because running the statement
        // again replaces that row instead of adding another. The hash literal must equal the
        // identity hash given to the delegate constructor above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f64ed34ae66b05ef96255cb1f879f232')")
      }

      // Called when Room discards the existing schema before running createAllTables again. IF
      // EXISTS lets it run against a file that lacks some of the tables. Every table created above
      // has a matching drop here. A table added to createAllTables without a drop here would keep
      // its old definition, because the IF NOT EXISTS in createAllTables would then skip it.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // The drop order is free because no table declares a foreign key to another.
        connection.execSQL("DROP TABLE IF EXISTS `tournaments`")
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `leaderboard`")
        connection.execSQL("DROP TABLE IF EXISTS `search_history`")
        connection.execSQL("DROP TABLE IF EXISTS `match_stats`")
        connection.execSQL("DROP TABLE IF EXISTS `missions`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `tournament_participants`")
        connection.execSQL("DROP TABLE IF EXISTS `banners`")
        connection.execSQL("DROP TABLE IF EXISTS `user_reports`")
      }

      // Runs every time the file is opened, including right after it has been created or migrated.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up the invalidation tracker on this connection so that writes to the tracked tables
        // can be reported to observers. Without this step, observers of the eleven tables would
        // not hear of changes.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step touches the file.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's full-text-search sync triggers so migration statements run without them.
        // No FTS table is created by this schema, so normally there is nothing to remove, and
        // onPostMigrate has nothing to rebuild.
        dropFtsSyncTriggers(connection)
      }

      // Checks the live schema one table at a time, in a fixed order. For each table it builds the
      // expected TableInfo from a column map and empty foreign-key and index sets, reads the real
      // table with TableInfo.read, and compares the two. The first mismatch returns a failed
      // result at once, so later tables go unchecked and the message names only that first table.
      // Room then refuses to open the database with this message. Only when all eleven tables
      // match does control reach the success result at the end.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Keys are column names. Map equality later matches columns by name, so the order of the
        // put calls has no effect on the comparison itself.
        val _columnsTournaments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Each Column gives the name, declared type, NOT NULL flag, primary-key position and
        // default value. Types are compared by SQLite affinity. Position 1 marks id as the first
        // and only key column, and 0 means a column is not part of the key. The null default
        // agrees with the CREATE statement, which declares no DEFAULT clauses.
        _columnsTournaments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("game", TableInfo.Column("game", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("prizePool", TableInfo.Column("prizePool", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("entryFee", TableInfo.Column("entryFee", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("maxSlots", TableInfo.Column("maxSlots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("filledSlots", TableInfo.Column("filledSlots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("joined", TableInfo.Column("joined", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("dateTimeStr", TableInfo.Column("dateTimeStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("mapType", TableInfo.Column("mapType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("perspective", TableInfo.Column("perspective", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("bannerIdx", TableInfo.Column("bannerIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("roomPassword", TableInfo.Column("roomPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("rank1Prize", TableInfo.Column("rank1Prize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("rank2Prize", TableInfo.Column("rank2Prize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("rank3Prize", TableInfo.Column("rank3Prize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("rank4To10Prize", TableInfo.Column("rank4To10Prize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("killBounty", TableInfo.Column("killBounty", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("format", TableInfo.Column("format", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("rules", TableInfo.Column("rules", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("matchCategory", TableInfo.Column("matchCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("matchMode", TableInfo.Column("matchMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("customRuleBadge", TableInfo.Column("customRuleBadge", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournaments.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty, so the table read from disk must also have no foreign keys and no
        // indices. For example, an index added to tournaments by a migration would make the
        // comparison below fail.
        val _foreignKeysTournaments: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTournaments: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTournaments: TableInfo = TableInfo("tournaments", _columnsTournaments, _foreignKeysTournaments, _indicesTournaments)
        // Reads the table's actual columns, foreign keys and indices through this connection. A
        // table that does not exist reads back with no columns, which fails the comparison below.
        val _existingTournaments: TableInfo = TableInfo.read(connection, "tournaments")
        // equals compares the name, columns, foreign keys and indices. A single difference, such
        // as a missing or extra column or a REAL column where INTEGER is expected, makes it return
        // false.
        if (!_infoTournaments.equals(_existingTournaments)) {
          // trimMargin strips the margin up to each bar. The message therefore reads as the table
          // name with its entity class, then an Expected line with the expected TableInfo, then a
          // Found line with the TableInfo read from disk.
          return RoomOpenDelegate.ValidationResult(false, """
              |tournaments(com.example.data.model.Tournament).
              | Expected:
              |""".trimMargin() + _infoTournaments + """
              |
              | Found:
              |""".trimMargin() + _existingTournaments)
        }
        // Same check for users. Its fifty expected columns must match the fifty in the CREATE
        // statement one for one. A column listed here but absent from an upgraded file's users
        // table fails this check.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("phoneOrEmail", TableInfo.Column("phoneOrEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("balance", TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("avatarIdx", TableInfo.Column("avatarIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("passwordHash", TableInfo.Column("passwordHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("sessionToken", TableInfo.Column("sessionToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("bio", TableInfo.Column("bio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("socialLink", TableInfo.Column("socialLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("dataExported", TableInfo.Column("dataExported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("freeFireId", TableInfo.Column("freeFireId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("inGameName", TableInfo.Column("inGameName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("dateOfJoining", TableInfo.Column("dateOfJoining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("matchesPlayed", TableInfo.Column("matchesPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("totalKills", TableInfo.Column("totalKills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("totalWins", TableInfo.Column("totalWins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("fcmToken", TableInfo.Column("fcmToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("dob", TableInfo.Column("dob", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("mobileNo", TableInfo.Column("mobileNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referralCode", TableInfo.Column("referralCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referredBy", TableInfo.Column("referredBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referralCount", TableInfo.Column("referralCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referralEarnings", TableInfo.Column("referralEarnings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("tokens", TableInfo.Column("tokens", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("loginStreak", TableInfo.Column("loginStreak", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("lastLoginClaimDate", TableInfo.Column("lastLoginClaimDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("dailyMissionsTokensClaimed", TableInfo.Column("dailyMissionsTokensClaimed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("lastMissionClaimDate", TableInfo.Column("lastMissionClaimDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("totalTokensConverted", TableInfo.Column("totalTokensConverted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("founderTier", TableInfo.Column("founderTier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isFounder", TableInfo.Column("isFounder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("reservedTokens", TableInfo.Column("reservedTokens", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isBanned", TableInfo.Column("isBanned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("banReason", TableInfo.Column("banReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("banType", TableInfo.Column("banType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("bannedAt", TableInfo.Column("bannedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("banExpiresAt", TableInfo.Column("banExpiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isSuspended", TableInfo.Column("isSuspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("suspendReason", TableInfo.Column("suspendReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("suspensionExpiresAt", TableInfo.Column("suspensionExpiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isAgeVerified", TableInfo.Column("isAgeVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("legalConsentAccepted", TableInfo.Column("legalConsentAccepted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("legalConsentTimestamp", TableInfo.Column("legalConsentTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("coolingOffUntil", TableInfo.Column("coolingOffUntil", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesUsers: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        // Reads the users table as it exists on disk for comparison with the fifty-column
        // expectation.
        val _existingUsers: TableInfo = TableInfo.read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.data.model.User).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        // Same check for transactions: eight columns, with id as the only key column.
        val _columnsTransactions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTransactions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("detail", TableInfo.Column("detail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("isPositive", TableInfo.Column("isPositive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransactions: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTransactions: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTransactions: TableInfo = TableInfo("transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions)
        val _existingTransactions: TableInfo = TableInfo.read(connection, "transactions")
        if (!_infoTransactions.equals(_existingTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transactions(com.example.data.model.Transaction).
              | Expected:
              |""".trimMargin() + _infoTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingTransactions)
        }
        // Same check for leaderboard, where the key column is an INTEGER rather than text.
        val _columnsLeaderboard: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Primary-key position 1 on rank mirrors PRIMARY KEY(`rank`). Changing the key column or
        // its type here without the same change in the CREATE statement fails validation.
        _columnsLeaderboard.put("rank", TableInfo.Column("rank", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeaderboard.put("username", TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeaderboard.put("totalWinnings", TableInfo.Column("totalWinnings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeaderboard.put("tokens", TableInfo.Column("tokens", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeaderboard.put("avatarIdx", TableInfo.Column("avatarIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeaderboard.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeaderboard: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesLeaderboard: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoLeaderboard: TableInfo = TableInfo("leaderboard", _columnsLeaderboard, _foreignKeysLeaderboard, _indicesLeaderboard)
        val _existingLeaderboard: TableInfo = TableInfo.read(connection, "leaderboard")
        if (!_infoLeaderboard.equals(_existingLeaderboard)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |leaderboard(com.example.data.model.LeaderboardPlayer).
              | Expected:
              |""".trimMargin() + _infoLeaderboard + """
              |
              | Found:
              |""".trimMargin() + _existingLeaderboard)
        }
        // Same check for search_history, the only table with a two-column key.
        val _columnsSearchHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Positions 1 and 2 follow the order inside PRIMARY KEY(`userId`, `query`). A table whose
        // key was declared as (query, userId) would read back with the positions swapped, for
        // example query 1 and userId 2, and fail equals.
        _columnsSearchHistory.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("query", TableInfo.Column("query", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesSearchHistory: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoSearchHistory: TableInfo = TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory)
        val _existingSearchHistory: TableInfo = TableInfo.read(connection, "search_history")
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |search_history(com.example.data.model.SearchHistory).
              | Expected:
              |""".trimMargin() + _infoSearchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingSearchHistory)
        }
        // Same check for match_stats: twelve columns keyed by id, with tournamentId and userId as
        // ordinary columns.
        val _columnsMatchStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMatchStats.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("tournamentId", TableInfo.Column("tournamentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("tournamentTitle", TableInfo.Column("tournamentTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("game", TableInfo.Column("game", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("matchNo", TableInfo.Column("matchNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("kills", TableInfo.Column("kills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("winnings", TableInfo.Column("winnings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("tokensEarned", TableInfo.Column("tokensEarned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchStats.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMatchStats: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesMatchStats: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoMatchStats: TableInfo = TableInfo("match_stats", _columnsMatchStats, _foreignKeysMatchStats, _indicesMatchStats)
        val _existingMatchStats: TableInfo = TableInfo.read(connection, "match_stats")
        if (!_infoMatchStats.equals(_existingMatchStats)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |match_stats(com.example.data.model.MatchStat).
              | Expected:
              |""".trimMargin() + _infoMatchStats + """
              |
              | Found:
              |""".trimMargin() + _existingMatchStats)
        }
        // Same check for missions: twelve columns keyed by id.
        val _columnsMissions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMissions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("target", TableInfo.Column("target", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("rewardCurrency", TableInfo.Column("rewardCurrency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("isClaimed", TableInfo.Column("isClaimed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("periodKey", TableInfo.Column("periodKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("badge", TableInfo.Column("badge", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMissions: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesMissions: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoMissions: TableInfo = TableInfo("missions", _columnsMissions, _foreignKeysMissions, _indicesMissions)
        val _existingMissions: TableInfo = TableInfo.read(connection, "missions")
        if (!_infoMissions.equals(_existingMissions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |missions(com.example.data.model.Mission).
              | Expected:
              |""".trimMargin() + _infoMissions + """
              |
              | Found:
              |""".trimMargin() + _existingMissions)
        }
        // Same check for notifications: fourteen columns keyed by id.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("tournamentId", TableInfo.Column("tournamentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("tournamentTitle", TableInfo.Column("tournamentTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("roomPassword", TableInfo.Column("roomPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("kills", TableInfo.Column("kills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("winnings", TableInfo.Column("winnings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timeRemaining", TableInfo.Column("timeRemaining", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesNotifications: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = TableInfo.read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notifications(com.example.data.model.AppNotification).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        // Same check for tournament_participants: eighteen columns keyed by id.
        val _columnsTournamentParticipants: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTournamentParticipants.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("tournamentId", TableInfo.Column("tournamentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("username", TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("inGameName", TableInfo.Column("inGameName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("characterId", TableInfo.Column("characterId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("slotNumber", TableInfo.Column("slotNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("teamName", TableInfo.Column("teamName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("registeredAt", TableInfo.Column("registeredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("ticketCode", TableInfo.Column("ticketCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("avatarIdx", TableInfo.Column("avatarIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("bio", TableInfo.Column("bio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("matchesPlayed", TableInfo.Column("matchesPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("totalWins", TableInfo.Column("totalWins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("totalKills", TableInfo.Column("totalKills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("isFounder", TableInfo.Column("isFounder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTournamentParticipants.put("founderTier", TableInfo.Column("founderTier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTournamentParticipants: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTournamentParticipants: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTournamentParticipants: TableInfo = TableInfo("tournament_participants", _columnsTournamentParticipants, _foreignKeysTournamentParticipants, _indicesTournamentParticipants)
        val _existingTournamentParticipants: TableInfo = TableInfo.read(connection, "tournament_participants")
        if (!_infoTournamentParticipants.equals(_existingTournamentParticipants)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tournament_participants(com.example.data.model.TournamentParticipant).
              | Expected:
              |""".trimMargin() + _infoTournamentParticipants + """
              |
              | Found:
              |""".trimMargin() + _existingTournamentParticipants)
        }
        // Same check for banners: fifteen columns keyed by id.
        val _columnsBanners: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBanners.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("badgeText", TableInfo.Column("badgeText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The map key is the bare name order. Backticks are only needed inside SQL text, not in
        // the names TableInfo compares.
        _columnsBanners.put("order", TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("ctaText", TableInfo.Column("ctaText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("gradientTheme", TableInfo.Column("gradientTheme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("terms", TableInfo.Column("terms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("validUntil", TableInfo.Column("validUntil", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBanners.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBanners: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesBanners: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoBanners: TableInfo = TableInfo("banners", _columnsBanners, _foreignKeysBanners, _indicesBanners)
        val _existingBanners: TableInfo = TableInfo.read(connection, "banners")
        if (!_infoBanners.equals(_existingBanners)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |banners(com.example.data.model.Banner).
              | Expected:
              |""".trimMargin() + _infoBanners + """
              |
              | Found:
              |""".trimMargin() + _existingBanners)
        }
        // Same check for user_reports, the last table in the sequence: sixteen columns keyed by
        // id.
        val _columnsUserReports: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUserReports.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("userContact", TableInfo.Column("userContact", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("inGameName", TableInfo.Column("inGameName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("incidentTime", TableInfo.Column("incidentTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("relatedId", TableInfo.Column("relatedId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("adminReply", TableInfo.Column("adminReply", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserReports.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserReports: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesUserReports: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoUserReports: TableInfo = TableInfo("user_reports", _columnsUserReports, _foreignKeysUserReports, _indicesUserReports)
        val _existingUserReports: TableInfo = TableInfo.read(connection, "user_reports")
        if (!_infoUserReports.equals(_existingUserReports)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_reports(com.example.data.model.UserReport).
              | Expected:
              |""".trimMargin() + _infoUserReports + """
              |
              | Found:
              |""".trimMargin() + _existingUserReports)
        }
        // Reached only when all eleven tables matched. A true result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // Nothing extra happens after creation, because createAllTables has already written the
      // identity row.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Nothing is rebuilt after migrations, since the schema has no FTS tables whose triggers
      // onPreMigrate could have removed.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that records writes to the named tables so that observers of those tables
   * can be told to re-query. onOpen prepares it on each connection.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty, because there are no FTS tables whose shadow tables would need mapping to their
    // content tables.
    val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap()
    // Empty, because the schema defines no views that would need mapping to their underlying
    // tables.
    val _viewTables: MutableMap<String, MutableSet<String>> = LinkedHashMap()
    // The eleven names must match the CREATE statements exactly. An observer registered for a name
    // missing from this list is rejected, and changes to a table left out here never trigger
    // invalidation.
    return InvalidationTracker(this as RoomDatabase, _shadowTablesMap, _viewTables, "tournaments", "users", "transactions", "leaderboard", "search_history", "match_stats", "missions", "notifications", "tournament_participants", "banners", "user_reports")
  }

  /**
   * Empties every listed table while keeping the tables themselves.
   */
  public override fun clearAllTables() {
    // false tells performClear there are no foreign keys to handle, which agrees with the empty
    // foreign-key sets checked in validation. room_master_table is not listed, so the identity
    // hash survives. A table added to the schema but not to this list would keep its rows.
    super.performClear(false, "tournaments", "users", "transactions", "leaderboard", "search_history", "match_stats", "missions", "notifications", "tournament_participants", "banners", "user_reports")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required. Room
   * uses this map when the database is set up to match converters registered on the builder with
   * the DAOs that use them.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // Insertion order follows the DAO accessors. Each key appears once, so a repeated put for the
    // same DAO would simply overwrite the earlier entry.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
    _typeConvertersMap.put(TournamentDao::class, TournamentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransactionDao::class, TransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LeaderboardDao::class, LeaderboardDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SearchHistoryDao::class, SearchHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MatchStatDao::class, MatchStatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MissionDao::class, MissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppNotificationDao::class, AppNotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TournamentParticipantDao::class, TournamentParticipantDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BannerDao::class, BannerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserReportDao::class, UserReportDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, because no automatic migration needs a spec instance, so Room has nothing to demand
   * from the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Contributes no automatic migrations and ignores the spec map. Upgrading an older file to
   * version 29 therefore depends on migrations given to the builder or on a destructive rebuild
   * through dropAllTables and createAllTables.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazily built DAO. The first call constructs it, and every later
   * call, from any thread, receives that same object. The accessors below follow the same rule.
   */
  public override fun tournamentDao(): TournamentDao = _tournamentDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun transactionDao(): TransactionDao = _transactionDao.value

  public override fun leaderboardDao(): LeaderboardDao = _leaderboardDao.value

  public override fun searchHistoryDao(): SearchHistoryDao = _searchHistoryDao.value

  public override fun matchStatDao(): MatchStatDao = _matchStatDao.value

  public override fun missionDao(): MissionDao = _missionDao.value

  public override fun appNotificationDao(): AppNotificationDao = _appNotificationDao.value

  public override fun tournamentParticipantDao(): TournamentParticipantDao = _tournamentParticipantDao.value

  public override fun bannerDao(): BannerDao = _bannerDao.value

  public override fun userReportDao(): UserReportDao = _userReportDao.value
}
