package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.User
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated("androidx.room.RoomProcessor")
@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  private val insertAdapterOfUser: EntityInsertAdapter<User>

  private val updateAdapterOfUser: EntityDeleteOrUpdateAdapter<User>
  init {
    this.__db = __db
    this.insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `users` (`id`,`username`,`phoneOrEmail`,`balance`,`avatarIdx`,`passwordHash`,`sessionToken`,`bio`,`socialLink`,`dataExported`,`avatarUrl`,`freeFireId`,`inGameName`,`dateOfJoining`,`matchesPlayed`,`totalKills`,`totalWins`,`fcmToken`,`fullName`,`dob`,`mobileNo`,`referralCode`,`referredBy`,`referralCount`,`referralEarnings`,`tokens`,`loginStreak`,`lastLoginClaimDate`,`dailyMissionsTokensClaimed`,`lastMissionClaimDate`,`totalTokensConverted`,`founderTier`,`isFounder`,`reservedTokens`,`isBanned`,`banReason`,`banType`,`bannedAt`,`banExpiresAt`,`isSuspended`,`suspendReason`,`suspensionExpiresAt`,`role`,`state`,`isAgeVerified`,`legalConsentAccepted`,`legalConsentTimestamp`,`coolingOffUntil`,`updatedAt`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.username)
        statement.bindText(3, entity.phoneOrEmail)
        statement.bindDouble(4, entity.balance)
        statement.bindLong(5, entity.avatarIdx.toLong())
        statement.bindText(6, entity.passwordHash)
        statement.bindText(7, entity.sessionToken)
        statement.bindText(8, entity.bio)
        statement.bindText(9, entity.socialLink)
        val _tmp: Int = if (entity.dataExported) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.avatarUrl)
        statement.bindText(12, entity.freeFireId)
        statement.bindText(13, entity.inGameName)
        statement.bindLong(14, entity.dateOfJoining)
        statement.bindLong(15, entity.matchesPlayed.toLong())
        statement.bindLong(16, entity.totalKills.toLong())
        statement.bindLong(17, entity.totalWins.toLong())
        statement.bindText(18, entity.fcmToken)
        statement.bindText(19, entity.fullName)
        statement.bindText(20, entity.dob)
        statement.bindText(21, entity.mobileNo)
        statement.bindText(22, entity.referralCode)
        statement.bindText(23, entity.referredBy)
        statement.bindLong(24, entity.referralCount.toLong())
        statement.bindDouble(25, entity.referralEarnings)
        statement.bindLong(26, entity.tokens.toLong())
        statement.bindLong(27, entity.loginStreak.toLong())
        statement.bindText(28, entity.lastLoginClaimDate)
        statement.bindLong(29, entity.dailyMissionsTokensClaimed.toLong())
        statement.bindText(30, entity.lastMissionClaimDate)
        statement.bindLong(31, entity.totalTokensConverted.toLong())
        statement.bindText(32, entity.founderTier)
        val _tmp_1: Int = if (entity.isFounder) 1 else 0
        statement.bindLong(33, _tmp_1.toLong())
        statement.bindLong(34, entity.reservedTokens.toLong())
        val _tmp_2: Int = if (entity.isBanned) 1 else 0
        statement.bindLong(35, _tmp_2.toLong())
        statement.bindText(36, entity.banReason)
        statement.bindText(37, entity.banType)
        statement.bindLong(38, entity.bannedAt)
        statement.bindLong(39, entity.banExpiresAt)
        val _tmp_3: Int = if (entity.isSuspended) 1 else 0
        statement.bindLong(40, _tmp_3.toLong())
        statement.bindText(41, entity.suspendReason)
        statement.bindLong(42, entity.suspensionExpiresAt)
        statement.bindText(43, entity.role)
        statement.bindText(44, entity.state)
        val _tmp_4: Int = if (entity.isAgeVerified) 1 else 0
        statement.bindLong(45, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.legalConsentAccepted) 1 else 0
        statement.bindLong(46, _tmp_5.toLong())
        statement.bindLong(47, entity.legalConsentTimestamp)
        statement.bindLong(48, entity.coolingOffUntil)
        statement.bindLong(49, entity.updatedAt)
        statement.bindLong(50, entity.version)
      }
    }
    this.updateAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `users` SET `id` = ?,`username` = ?,`phoneOrEmail` = ?,`balance` = ?,`avatarIdx` = ?,`passwordHash` = ?,`sessionToken` = ?,`bio` = ?,`socialLink` = ?,`dataExported` = ?,`avatarUrl` = ?,`freeFireId` = ?,`inGameName` = ?,`dateOfJoining` = ?,`matchesPlayed` = ?,`totalKills` = ?,`totalWins` = ?,`fcmToken` = ?,`fullName` = ?,`dob` = ?,`mobileNo` = ?,`referralCode` = ?,`referredBy` = ?,`referralCount` = ?,`referralEarnings` = ?,`tokens` = ?,`loginStreak` = ?,`lastLoginClaimDate` = ?,`dailyMissionsTokensClaimed` = ?,`lastMissionClaimDate` = ?,`totalTokensConverted` = ?,`founderTier` = ?,`isFounder` = ?,`reservedTokens` = ?,`isBanned` = ?,`banReason` = ?,`banType` = ?,`bannedAt` = ?,`banExpiresAt` = ?,`isSuspended` = ?,`suspendReason` = ?,`suspensionExpiresAt` = ?,`role` = ?,`state` = ?,`isAgeVerified` = ?,`legalConsentAccepted` = ?,`legalConsentTimestamp` = ?,`coolingOffUntil` = ?,`updatedAt` = ?,`version` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.username)
        statement.bindText(3, entity.phoneOrEmail)
        statement.bindDouble(4, entity.balance)
        statement.bindLong(5, entity.avatarIdx.toLong())
        statement.bindText(6, entity.passwordHash)
        statement.bindText(7, entity.sessionToken)
        statement.bindText(8, entity.bio)
        statement.bindText(9, entity.socialLink)
        val _tmp: Int = if (entity.dataExported) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.avatarUrl)
        statement.bindText(12, entity.freeFireId)
        statement.bindText(13, entity.inGameName)
        statement.bindLong(14, entity.dateOfJoining)
        statement.bindLong(15, entity.matchesPlayed.toLong())
        statement.bindLong(16, entity.totalKills.toLong())
        statement.bindLong(17, entity.totalWins.toLong())
        statement.bindText(18, entity.fcmToken)
        statement.bindText(19, entity.fullName)
        statement.bindText(20, entity.dob)
        statement.bindText(21, entity.mobileNo)
        statement.bindText(22, entity.referralCode)
        statement.bindText(23, entity.referredBy)
        statement.bindLong(24, entity.referralCount.toLong())
        statement.bindDouble(25, entity.referralEarnings)
        statement.bindLong(26, entity.tokens.toLong())
        statement.bindLong(27, entity.loginStreak.toLong())
        statement.bindText(28, entity.lastLoginClaimDate)
        statement.bindLong(29, entity.dailyMissionsTokensClaimed.toLong())
        statement.bindText(30, entity.lastMissionClaimDate)
        statement.bindLong(31, entity.totalTokensConverted.toLong())
        statement.bindText(32, entity.founderTier)
        val _tmp_1: Int = if (entity.isFounder) 1 else 0
        statement.bindLong(33, _tmp_1.toLong())
        statement.bindLong(34, entity.reservedTokens.toLong())
        val _tmp_2: Int = if (entity.isBanned) 1 else 0
        statement.bindLong(35, _tmp_2.toLong())
        statement.bindText(36, entity.banReason)
        statement.bindText(37, entity.banType)
        statement.bindLong(38, entity.bannedAt)
        statement.bindLong(39, entity.banExpiresAt)
        val _tmp_3: Int = if (entity.isSuspended) 1 else 0
        statement.bindLong(40, _tmp_3.toLong())
        statement.bindText(41, entity.suspendReason)
        statement.bindLong(42, entity.suspensionExpiresAt)
        statement.bindText(43, entity.role)
        statement.bindText(44, entity.state)
        val _tmp_4: Int = if (entity.isAgeVerified) 1 else 0
        statement.bindLong(45, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.legalConsentAccepted) 1 else 0
        statement.bindLong(46, _tmp_5.toLong())
        statement.bindLong(47, entity.legalConsentTimestamp)
        statement.bindLong(48, entity.coolingOffUntil)
        statement.bindLong(49, entity.updatedAt)
        statement.bindLong(50, entity.version)
        statement.bindText(51, entity.id)
      }
    }
  }

  public override suspend fun insert(user: User): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfUser.insert(_connection, user)
  }

  public override suspend fun update(user: User): Unit = performSuspending(__db, false, true) {
      _connection ->
    updateAdapterOfUser.handle(_connection, user)
  }

  public override fun getUser(): Flow<User?> {
    val _sql: String = "SELECT * FROM users LIMIT 1"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhoneOrEmail: Int = getColumnIndexOrThrow(_stmt, "phoneOrEmail")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "sessionToken")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfSocialLink: Int = getColumnIndexOrThrow(_stmt, "socialLink")
        val _columnIndexOfDataExported: Int = getColumnIndexOrThrow(_stmt, "dataExported")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfFreeFireId: Int = getColumnIndexOrThrow(_stmt, "freeFireId")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfDateOfJoining: Int = getColumnIndexOrThrow(_stmt, "dateOfJoining")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfMobileNo: Int = getColumnIndexOrThrow(_stmt, "mobileNo")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralCount: Int = getColumnIndexOrThrow(_stmt, "referralCount")
        val _columnIndexOfReferralEarnings: Int = getColumnIndexOrThrow(_stmt, "referralEarnings")
        val _columnIndexOfTokens: Int = getColumnIndexOrThrow(_stmt, "tokens")
        val _columnIndexOfLoginStreak: Int = getColumnIndexOrThrow(_stmt, "loginStreak")
        val _columnIndexOfLastLoginClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastLoginClaimDate")
        val _columnIndexOfDailyMissionsTokensClaimed: Int = getColumnIndexOrThrow(_stmt,
            "dailyMissionsTokensClaimed")
        val _columnIndexOfLastMissionClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastMissionClaimDate")
        val _columnIndexOfTotalTokensConverted: Int = getColumnIndexOrThrow(_stmt,
            "totalTokensConverted")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfReservedTokens: Int = getColumnIndexOrThrow(_stmt, "reservedTokens")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "banReason")
        val _columnIndexOfBanType: Int = getColumnIndexOrThrow(_stmt, "banType")
        val _columnIndexOfBannedAt: Int = getColumnIndexOrThrow(_stmt, "bannedAt")
        val _columnIndexOfBanExpiresAt: Int = getColumnIndexOrThrow(_stmt, "banExpiresAt")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfSuspendReason: Int = getColumnIndexOrThrow(_stmt, "suspendReason")
        val _columnIndexOfSuspensionExpiresAt: Int = getColumnIndexOrThrow(_stmt,
            "suspensionExpiresAt")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfIsAgeVerified: Int = getColumnIndexOrThrow(_stmt, "isAgeVerified")
        val _columnIndexOfLegalConsentAccepted: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentAccepted")
        val _columnIndexOfLegalConsentTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentTimestamp")
        val _columnIndexOfCoolingOffUntil: Int = getColumnIndexOrThrow(_stmt, "coolingOffUntil")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPhoneOrEmail: String
          _tmpPhoneOrEmail = _stmt.getText(_columnIndexOfPhoneOrEmail)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpSessionToken: String
          _tmpSessionToken = _stmt.getText(_columnIndexOfSessionToken)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpSocialLink: String
          _tmpSocialLink = _stmt.getText(_columnIndexOfSocialLink)
          val _tmpDataExported: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataExported).toInt()
          _tmpDataExported = _tmp != 0
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpFreeFireId: String
          _tmpFreeFireId = _stmt.getText(_columnIndexOfFreeFireId)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpDateOfJoining: Long
          _tmpDateOfJoining = _stmt.getLong(_columnIndexOfDateOfJoining)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDob: String
          _tmpDob = _stmt.getText(_columnIndexOfDob)
          val _tmpMobileNo: String
          _tmpMobileNo = _stmt.getText(_columnIndexOfMobileNo)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String
          _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          val _tmpReferralCount: Int
          _tmpReferralCount = _stmt.getLong(_columnIndexOfReferralCount).toInt()
          val _tmpReferralEarnings: Double
          _tmpReferralEarnings = _stmt.getDouble(_columnIndexOfReferralEarnings)
          val _tmpTokens: Int
          _tmpTokens = _stmt.getLong(_columnIndexOfTokens).toInt()
          val _tmpLoginStreak: Int
          _tmpLoginStreak = _stmt.getLong(_columnIndexOfLoginStreak).toInt()
          val _tmpLastLoginClaimDate: String
          _tmpLastLoginClaimDate = _stmt.getText(_columnIndexOfLastLoginClaimDate)
          val _tmpDailyMissionsTokensClaimed: Int
          _tmpDailyMissionsTokensClaimed =
              _stmt.getLong(_columnIndexOfDailyMissionsTokensClaimed).toInt()
          val _tmpLastMissionClaimDate: String
          _tmpLastMissionClaimDate = _stmt.getText(_columnIndexOfLastMissionClaimDate)
          val _tmpTotalTokensConverted: Int
          _tmpTotalTokensConverted = _stmt.getLong(_columnIndexOfTotalTokensConverted).toInt()
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          val _tmpIsFounder: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp_1 != 0
          val _tmpReservedTokens: Int
          _tmpReservedTokens = _stmt.getLong(_columnIndexOfReservedTokens).toInt()
          val _tmpIsBanned: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp_2 != 0
          val _tmpBanReason: String
          _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
          val _tmpBanType: String
          _tmpBanType = _stmt.getText(_columnIndexOfBanType)
          val _tmpBannedAt: Long
          _tmpBannedAt = _stmt.getLong(_columnIndexOfBannedAt)
          val _tmpBanExpiresAt: Long
          _tmpBanExpiresAt = _stmt.getLong(_columnIndexOfBanExpiresAt)
          val _tmpIsSuspended: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_3 != 0
          val _tmpSuspendReason: String
          _tmpSuspendReason = _stmt.getText(_columnIndexOfSuspendReason)
          val _tmpSuspensionExpiresAt: Long
          _tmpSuspensionExpiresAt = _stmt.getLong(_columnIndexOfSuspensionExpiresAt)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpIsAgeVerified: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAgeVerified).toInt()
          _tmpIsAgeVerified = _tmp_4 != 0
          val _tmpLegalConsentAccepted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfLegalConsentAccepted).toInt()
          _tmpLegalConsentAccepted = _tmp_5 != 0
          val _tmpLegalConsentTimestamp: Long
          _tmpLegalConsentTimestamp = _stmt.getLong(_columnIndexOfLegalConsentTimestamp)
          val _tmpCoolingOffUntil: Long
          _tmpCoolingOffUntil = _stmt.getLong(_columnIndexOfCoolingOffUntil)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpVersion: Long
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
          _result = User(_tmpId,_tmpUsername,_tmpPhoneOrEmail,_tmpBalance,_tmpAvatarIdx,_tmpPasswordHash,_tmpSessionToken,_tmpBio,_tmpSocialLink,_tmpDataExported,_tmpAvatarUrl,_tmpFreeFireId,_tmpInGameName,_tmpDateOfJoining,_tmpMatchesPlayed,_tmpTotalKills,_tmpTotalWins,_tmpFcmToken,_tmpFullName,_tmpDob,_tmpMobileNo,_tmpReferralCode,_tmpReferredBy,_tmpReferralCount,_tmpReferralEarnings,_tmpTokens,_tmpLoginStreak,_tmpLastLoginClaimDate,_tmpDailyMissionsTokensClaimed,_tmpLastMissionClaimDate,_tmpTotalTokensConverted,_tmpFounderTier,_tmpIsFounder,_tmpReservedTokens,_tmpIsBanned,_tmpBanReason,_tmpBanType,_tmpBannedAt,_tmpBanExpiresAt,_tmpIsSuspended,_tmpSuspendReason,_tmpSuspensionExpiresAt,_tmpRole,_tmpState,_tmpIsAgeVerified,_tmpLegalConsentAccepted,_tmpLegalConsentTimestamp,_tmpCoolingOffUntil,_tmpUpdatedAt,_tmpVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUserSync(): User? {
    val _sql: String = "SELECT * FROM users LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhoneOrEmail: Int = getColumnIndexOrThrow(_stmt, "phoneOrEmail")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "sessionToken")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfSocialLink: Int = getColumnIndexOrThrow(_stmt, "socialLink")
        val _columnIndexOfDataExported: Int = getColumnIndexOrThrow(_stmt, "dataExported")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfFreeFireId: Int = getColumnIndexOrThrow(_stmt, "freeFireId")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfDateOfJoining: Int = getColumnIndexOrThrow(_stmt, "dateOfJoining")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfMobileNo: Int = getColumnIndexOrThrow(_stmt, "mobileNo")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralCount: Int = getColumnIndexOrThrow(_stmt, "referralCount")
        val _columnIndexOfReferralEarnings: Int = getColumnIndexOrThrow(_stmt, "referralEarnings")
        val _columnIndexOfTokens: Int = getColumnIndexOrThrow(_stmt, "tokens")
        val _columnIndexOfLoginStreak: Int = getColumnIndexOrThrow(_stmt, "loginStreak")
        val _columnIndexOfLastLoginClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastLoginClaimDate")
        val _columnIndexOfDailyMissionsTokensClaimed: Int = getColumnIndexOrThrow(_stmt,
            "dailyMissionsTokensClaimed")
        val _columnIndexOfLastMissionClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastMissionClaimDate")
        val _columnIndexOfTotalTokensConverted: Int = getColumnIndexOrThrow(_stmt,
            "totalTokensConverted")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfReservedTokens: Int = getColumnIndexOrThrow(_stmt, "reservedTokens")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "banReason")
        val _columnIndexOfBanType: Int = getColumnIndexOrThrow(_stmt, "banType")
        val _columnIndexOfBannedAt: Int = getColumnIndexOrThrow(_stmt, "bannedAt")
        val _columnIndexOfBanExpiresAt: Int = getColumnIndexOrThrow(_stmt, "banExpiresAt")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfSuspendReason: Int = getColumnIndexOrThrow(_stmt, "suspendReason")
        val _columnIndexOfSuspensionExpiresAt: Int = getColumnIndexOrThrow(_stmt,
            "suspensionExpiresAt")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfIsAgeVerified: Int = getColumnIndexOrThrow(_stmt, "isAgeVerified")
        val _columnIndexOfLegalConsentAccepted: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentAccepted")
        val _columnIndexOfLegalConsentTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentTimestamp")
        val _columnIndexOfCoolingOffUntil: Int = getColumnIndexOrThrow(_stmt, "coolingOffUntil")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPhoneOrEmail: String
          _tmpPhoneOrEmail = _stmt.getText(_columnIndexOfPhoneOrEmail)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpSessionToken: String
          _tmpSessionToken = _stmt.getText(_columnIndexOfSessionToken)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpSocialLink: String
          _tmpSocialLink = _stmt.getText(_columnIndexOfSocialLink)
          val _tmpDataExported: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataExported).toInt()
          _tmpDataExported = _tmp != 0
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpFreeFireId: String
          _tmpFreeFireId = _stmt.getText(_columnIndexOfFreeFireId)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpDateOfJoining: Long
          _tmpDateOfJoining = _stmt.getLong(_columnIndexOfDateOfJoining)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDob: String
          _tmpDob = _stmt.getText(_columnIndexOfDob)
          val _tmpMobileNo: String
          _tmpMobileNo = _stmt.getText(_columnIndexOfMobileNo)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String
          _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          val _tmpReferralCount: Int
          _tmpReferralCount = _stmt.getLong(_columnIndexOfReferralCount).toInt()
          val _tmpReferralEarnings: Double
          _tmpReferralEarnings = _stmt.getDouble(_columnIndexOfReferralEarnings)
          val _tmpTokens: Int
          _tmpTokens = _stmt.getLong(_columnIndexOfTokens).toInt()
          val _tmpLoginStreak: Int
          _tmpLoginStreak = _stmt.getLong(_columnIndexOfLoginStreak).toInt()
          val _tmpLastLoginClaimDate: String
          _tmpLastLoginClaimDate = _stmt.getText(_columnIndexOfLastLoginClaimDate)
          val _tmpDailyMissionsTokensClaimed: Int
          _tmpDailyMissionsTokensClaimed =
              _stmt.getLong(_columnIndexOfDailyMissionsTokensClaimed).toInt()
          val _tmpLastMissionClaimDate: String
          _tmpLastMissionClaimDate = _stmt.getText(_columnIndexOfLastMissionClaimDate)
          val _tmpTotalTokensConverted: Int
          _tmpTotalTokensConverted = _stmt.getLong(_columnIndexOfTotalTokensConverted).toInt()
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          val _tmpIsFounder: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp_1 != 0
          val _tmpReservedTokens: Int
          _tmpReservedTokens = _stmt.getLong(_columnIndexOfReservedTokens).toInt()
          val _tmpIsBanned: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp_2 != 0
          val _tmpBanReason: String
          _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
          val _tmpBanType: String
          _tmpBanType = _stmt.getText(_columnIndexOfBanType)
          val _tmpBannedAt: Long
          _tmpBannedAt = _stmt.getLong(_columnIndexOfBannedAt)
          val _tmpBanExpiresAt: Long
          _tmpBanExpiresAt = _stmt.getLong(_columnIndexOfBanExpiresAt)
          val _tmpIsSuspended: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_3 != 0
          val _tmpSuspendReason: String
          _tmpSuspendReason = _stmt.getText(_columnIndexOfSuspendReason)
          val _tmpSuspensionExpiresAt: Long
          _tmpSuspensionExpiresAt = _stmt.getLong(_columnIndexOfSuspensionExpiresAt)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpIsAgeVerified: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAgeVerified).toInt()
          _tmpIsAgeVerified = _tmp_4 != 0
          val _tmpLegalConsentAccepted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfLegalConsentAccepted).toInt()
          _tmpLegalConsentAccepted = _tmp_5 != 0
          val _tmpLegalConsentTimestamp: Long
          _tmpLegalConsentTimestamp = _stmt.getLong(_columnIndexOfLegalConsentTimestamp)
          val _tmpCoolingOffUntil: Long
          _tmpCoolingOffUntil = _stmt.getLong(_columnIndexOfCoolingOffUntil)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpVersion: Long
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
          _result = User(_tmpId,_tmpUsername,_tmpPhoneOrEmail,_tmpBalance,_tmpAvatarIdx,_tmpPasswordHash,_tmpSessionToken,_tmpBio,_tmpSocialLink,_tmpDataExported,_tmpAvatarUrl,_tmpFreeFireId,_tmpInGameName,_tmpDateOfJoining,_tmpMatchesPlayed,_tmpTotalKills,_tmpTotalWins,_tmpFcmToken,_tmpFullName,_tmpDob,_tmpMobileNo,_tmpReferralCode,_tmpReferredBy,_tmpReferralCount,_tmpReferralEarnings,_tmpTokens,_tmpLoginStreak,_tmpLastLoginClaimDate,_tmpDailyMissionsTokensClaimed,_tmpLastMissionClaimDate,_tmpTotalTokensConverted,_tmpFounderTier,_tmpIsFounder,_tmpReservedTokens,_tmpIsBanned,_tmpBanReason,_tmpBanType,_tmpBannedAt,_tmpBanExpiresAt,_tmpIsSuspended,_tmpSuspendReason,_tmpSuspensionExpiresAt,_tmpRole,_tmpState,_tmpIsAgeVerified,_tmpLegalConsentAccepted,_tmpLegalConsentTimestamp,_tmpCoolingOffUntil,_tmpUpdatedAt,_tmpVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUserById(userId: String): Flow<User?> {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhoneOrEmail: Int = getColumnIndexOrThrow(_stmt, "phoneOrEmail")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "sessionToken")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfSocialLink: Int = getColumnIndexOrThrow(_stmt, "socialLink")
        val _columnIndexOfDataExported: Int = getColumnIndexOrThrow(_stmt, "dataExported")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfFreeFireId: Int = getColumnIndexOrThrow(_stmt, "freeFireId")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfDateOfJoining: Int = getColumnIndexOrThrow(_stmt, "dateOfJoining")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfMobileNo: Int = getColumnIndexOrThrow(_stmt, "mobileNo")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralCount: Int = getColumnIndexOrThrow(_stmt, "referralCount")
        val _columnIndexOfReferralEarnings: Int = getColumnIndexOrThrow(_stmt, "referralEarnings")
        val _columnIndexOfTokens: Int = getColumnIndexOrThrow(_stmt, "tokens")
        val _columnIndexOfLoginStreak: Int = getColumnIndexOrThrow(_stmt, "loginStreak")
        val _columnIndexOfLastLoginClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastLoginClaimDate")
        val _columnIndexOfDailyMissionsTokensClaimed: Int = getColumnIndexOrThrow(_stmt,
            "dailyMissionsTokensClaimed")
        val _columnIndexOfLastMissionClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastMissionClaimDate")
        val _columnIndexOfTotalTokensConverted: Int = getColumnIndexOrThrow(_stmt,
            "totalTokensConverted")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfReservedTokens: Int = getColumnIndexOrThrow(_stmt, "reservedTokens")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "banReason")
        val _columnIndexOfBanType: Int = getColumnIndexOrThrow(_stmt, "banType")
        val _columnIndexOfBannedAt: Int = getColumnIndexOrThrow(_stmt, "bannedAt")
        val _columnIndexOfBanExpiresAt: Int = getColumnIndexOrThrow(_stmt, "banExpiresAt")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfSuspendReason: Int = getColumnIndexOrThrow(_stmt, "suspendReason")
        val _columnIndexOfSuspensionExpiresAt: Int = getColumnIndexOrThrow(_stmt,
            "suspensionExpiresAt")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfIsAgeVerified: Int = getColumnIndexOrThrow(_stmt, "isAgeVerified")
        val _columnIndexOfLegalConsentAccepted: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentAccepted")
        val _columnIndexOfLegalConsentTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentTimestamp")
        val _columnIndexOfCoolingOffUntil: Int = getColumnIndexOrThrow(_stmt, "coolingOffUntil")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPhoneOrEmail: String
          _tmpPhoneOrEmail = _stmt.getText(_columnIndexOfPhoneOrEmail)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpSessionToken: String
          _tmpSessionToken = _stmt.getText(_columnIndexOfSessionToken)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpSocialLink: String
          _tmpSocialLink = _stmt.getText(_columnIndexOfSocialLink)
          val _tmpDataExported: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataExported).toInt()
          _tmpDataExported = _tmp != 0
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpFreeFireId: String
          _tmpFreeFireId = _stmt.getText(_columnIndexOfFreeFireId)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpDateOfJoining: Long
          _tmpDateOfJoining = _stmt.getLong(_columnIndexOfDateOfJoining)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDob: String
          _tmpDob = _stmt.getText(_columnIndexOfDob)
          val _tmpMobileNo: String
          _tmpMobileNo = _stmt.getText(_columnIndexOfMobileNo)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String
          _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          val _tmpReferralCount: Int
          _tmpReferralCount = _stmt.getLong(_columnIndexOfReferralCount).toInt()
          val _tmpReferralEarnings: Double
          _tmpReferralEarnings = _stmt.getDouble(_columnIndexOfReferralEarnings)
          val _tmpTokens: Int
          _tmpTokens = _stmt.getLong(_columnIndexOfTokens).toInt()
          val _tmpLoginStreak: Int
          _tmpLoginStreak = _stmt.getLong(_columnIndexOfLoginStreak).toInt()
          val _tmpLastLoginClaimDate: String
          _tmpLastLoginClaimDate = _stmt.getText(_columnIndexOfLastLoginClaimDate)
          val _tmpDailyMissionsTokensClaimed: Int
          _tmpDailyMissionsTokensClaimed =
              _stmt.getLong(_columnIndexOfDailyMissionsTokensClaimed).toInt()
          val _tmpLastMissionClaimDate: String
          _tmpLastMissionClaimDate = _stmt.getText(_columnIndexOfLastMissionClaimDate)
          val _tmpTotalTokensConverted: Int
          _tmpTotalTokensConverted = _stmt.getLong(_columnIndexOfTotalTokensConverted).toInt()
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          val _tmpIsFounder: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp_1 != 0
          val _tmpReservedTokens: Int
          _tmpReservedTokens = _stmt.getLong(_columnIndexOfReservedTokens).toInt()
          val _tmpIsBanned: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp_2 != 0
          val _tmpBanReason: String
          _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
          val _tmpBanType: String
          _tmpBanType = _stmt.getText(_columnIndexOfBanType)
          val _tmpBannedAt: Long
          _tmpBannedAt = _stmt.getLong(_columnIndexOfBannedAt)
          val _tmpBanExpiresAt: Long
          _tmpBanExpiresAt = _stmt.getLong(_columnIndexOfBanExpiresAt)
          val _tmpIsSuspended: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_3 != 0
          val _tmpSuspendReason: String
          _tmpSuspendReason = _stmt.getText(_columnIndexOfSuspendReason)
          val _tmpSuspensionExpiresAt: Long
          _tmpSuspensionExpiresAt = _stmt.getLong(_columnIndexOfSuspensionExpiresAt)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpIsAgeVerified: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAgeVerified).toInt()
          _tmpIsAgeVerified = _tmp_4 != 0
          val _tmpLegalConsentAccepted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfLegalConsentAccepted).toInt()
          _tmpLegalConsentAccepted = _tmp_5 != 0
          val _tmpLegalConsentTimestamp: Long
          _tmpLegalConsentTimestamp = _stmt.getLong(_columnIndexOfLegalConsentTimestamp)
          val _tmpCoolingOffUntil: Long
          _tmpCoolingOffUntil = _stmt.getLong(_columnIndexOfCoolingOffUntil)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpVersion: Long
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
          _result = User(_tmpId,_tmpUsername,_tmpPhoneOrEmail,_tmpBalance,_tmpAvatarIdx,_tmpPasswordHash,_tmpSessionToken,_tmpBio,_tmpSocialLink,_tmpDataExported,_tmpAvatarUrl,_tmpFreeFireId,_tmpInGameName,_tmpDateOfJoining,_tmpMatchesPlayed,_tmpTotalKills,_tmpTotalWins,_tmpFcmToken,_tmpFullName,_tmpDob,_tmpMobileNo,_tmpReferralCode,_tmpReferredBy,_tmpReferralCount,_tmpReferralEarnings,_tmpTokens,_tmpLoginStreak,_tmpLastLoginClaimDate,_tmpDailyMissionsTokensClaimed,_tmpLastMissionClaimDate,_tmpTotalTokensConverted,_tmpFounderTier,_tmpIsFounder,_tmpReservedTokens,_tmpIsBanned,_tmpBanReason,_tmpBanType,_tmpBannedAt,_tmpBanExpiresAt,_tmpIsSuspended,_tmpSuspendReason,_tmpSuspensionExpiresAt,_tmpRole,_tmpState,_tmpIsAgeVerified,_tmpLegalConsentAccepted,_tmpLegalConsentTimestamp,_tmpCoolingOffUntil,_tmpUpdatedAt,_tmpVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUserByIdSync(userId: String): User? {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhoneOrEmail: Int = getColumnIndexOrThrow(_stmt, "phoneOrEmail")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "sessionToken")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfSocialLink: Int = getColumnIndexOrThrow(_stmt, "socialLink")
        val _columnIndexOfDataExported: Int = getColumnIndexOrThrow(_stmt, "dataExported")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfFreeFireId: Int = getColumnIndexOrThrow(_stmt, "freeFireId")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfDateOfJoining: Int = getColumnIndexOrThrow(_stmt, "dateOfJoining")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfMobileNo: Int = getColumnIndexOrThrow(_stmt, "mobileNo")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralCount: Int = getColumnIndexOrThrow(_stmt, "referralCount")
        val _columnIndexOfReferralEarnings: Int = getColumnIndexOrThrow(_stmt, "referralEarnings")
        val _columnIndexOfTokens: Int = getColumnIndexOrThrow(_stmt, "tokens")
        val _columnIndexOfLoginStreak: Int = getColumnIndexOrThrow(_stmt, "loginStreak")
        val _columnIndexOfLastLoginClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastLoginClaimDate")
        val _columnIndexOfDailyMissionsTokensClaimed: Int = getColumnIndexOrThrow(_stmt,
            "dailyMissionsTokensClaimed")
        val _columnIndexOfLastMissionClaimDate: Int = getColumnIndexOrThrow(_stmt,
            "lastMissionClaimDate")
        val _columnIndexOfTotalTokensConverted: Int = getColumnIndexOrThrow(_stmt,
            "totalTokensConverted")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfReservedTokens: Int = getColumnIndexOrThrow(_stmt, "reservedTokens")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "banReason")
        val _columnIndexOfBanType: Int = getColumnIndexOrThrow(_stmt, "banType")
        val _columnIndexOfBannedAt: Int = getColumnIndexOrThrow(_stmt, "bannedAt")
        val _columnIndexOfBanExpiresAt: Int = getColumnIndexOrThrow(_stmt, "banExpiresAt")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfSuspendReason: Int = getColumnIndexOrThrow(_stmt, "suspendReason")
        val _columnIndexOfSuspensionExpiresAt: Int = getColumnIndexOrThrow(_stmt,
            "suspensionExpiresAt")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfIsAgeVerified: Int = getColumnIndexOrThrow(_stmt, "isAgeVerified")
        val _columnIndexOfLegalConsentAccepted: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentAccepted")
        val _columnIndexOfLegalConsentTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "legalConsentTimestamp")
        val _columnIndexOfCoolingOffUntil: Int = getColumnIndexOrThrow(_stmt, "coolingOffUntil")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPhoneOrEmail: String
          _tmpPhoneOrEmail = _stmt.getText(_columnIndexOfPhoneOrEmail)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpSessionToken: String
          _tmpSessionToken = _stmt.getText(_columnIndexOfSessionToken)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpSocialLink: String
          _tmpSocialLink = _stmt.getText(_columnIndexOfSocialLink)
          val _tmpDataExported: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataExported).toInt()
          _tmpDataExported = _tmp != 0
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpFreeFireId: String
          _tmpFreeFireId = _stmt.getText(_columnIndexOfFreeFireId)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpDateOfJoining: Long
          _tmpDateOfJoining = _stmt.getLong(_columnIndexOfDateOfJoining)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDob: String
          _tmpDob = _stmt.getText(_columnIndexOfDob)
          val _tmpMobileNo: String
          _tmpMobileNo = _stmt.getText(_columnIndexOfMobileNo)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String
          _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          val _tmpReferralCount: Int
          _tmpReferralCount = _stmt.getLong(_columnIndexOfReferralCount).toInt()
          val _tmpReferralEarnings: Double
          _tmpReferralEarnings = _stmt.getDouble(_columnIndexOfReferralEarnings)
          val _tmpTokens: Int
          _tmpTokens = _stmt.getLong(_columnIndexOfTokens).toInt()
          val _tmpLoginStreak: Int
          _tmpLoginStreak = _stmt.getLong(_columnIndexOfLoginStreak).toInt()
          val _tmpLastLoginClaimDate: String
          _tmpLastLoginClaimDate = _stmt.getText(_columnIndexOfLastLoginClaimDate)
          val _tmpDailyMissionsTokensClaimed: Int
          _tmpDailyMissionsTokensClaimed =
              _stmt.getLong(_columnIndexOfDailyMissionsTokensClaimed).toInt()
          val _tmpLastMissionClaimDate: String
          _tmpLastMissionClaimDate = _stmt.getText(_columnIndexOfLastMissionClaimDate)
          val _tmpTotalTokensConverted: Int
          _tmpTotalTokensConverted = _stmt.getLong(_columnIndexOfTotalTokensConverted).toInt()
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          val _tmpIsFounder: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp_1 != 0
          val _tmpReservedTokens: Int
          _tmpReservedTokens = _stmt.getLong(_columnIndexOfReservedTokens).toInt()
          val _tmpIsBanned: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp_2 != 0
          val _tmpBanReason: String
          _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
          val _tmpBanType: String
          _tmpBanType = _stmt.getText(_columnIndexOfBanType)
          val _tmpBannedAt: Long
          _tmpBannedAt = _stmt.getLong(_columnIndexOfBannedAt)
          val _tmpBanExpiresAt: Long
          _tmpBanExpiresAt = _stmt.getLong(_columnIndexOfBanExpiresAt)
          val _tmpIsSuspended: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_3 != 0
          val _tmpSuspendReason: String
          _tmpSuspendReason = _stmt.getText(_columnIndexOfSuspendReason)
          val _tmpSuspensionExpiresAt: Long
          _tmpSuspensionExpiresAt = _stmt.getLong(_columnIndexOfSuspensionExpiresAt)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpIsAgeVerified: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAgeVerified).toInt()
          _tmpIsAgeVerified = _tmp_4 != 0
          val _tmpLegalConsentAccepted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfLegalConsentAccepted).toInt()
          _tmpLegalConsentAccepted = _tmp_5 != 0
          val _tmpLegalConsentTimestamp: Long
          _tmpLegalConsentTimestamp = _stmt.getLong(_columnIndexOfLegalConsentTimestamp)
          val _tmpCoolingOffUntil: Long
          _tmpCoolingOffUntil = _stmt.getLong(_columnIndexOfCoolingOffUntil)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpVersion: Long
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
          _result = User(_tmpId,_tmpUsername,_tmpPhoneOrEmail,_tmpBalance,_tmpAvatarIdx,_tmpPasswordHash,_tmpSessionToken,_tmpBio,_tmpSocialLink,_tmpDataExported,_tmpAvatarUrl,_tmpFreeFireId,_tmpInGameName,_tmpDateOfJoining,_tmpMatchesPlayed,_tmpTotalKills,_tmpTotalWins,_tmpFcmToken,_tmpFullName,_tmpDob,_tmpMobileNo,_tmpReferralCode,_tmpReferredBy,_tmpReferralCount,_tmpReferralEarnings,_tmpTokens,_tmpLoginStreak,_tmpLastLoginClaimDate,_tmpDailyMissionsTokensClaimed,_tmpLastMissionClaimDate,_tmpTotalTokensConverted,_tmpFounderTier,_tmpIsFounder,_tmpReservedTokens,_tmpIsBanned,_tmpBanReason,_tmpBanType,_tmpBannedAt,_tmpBanExpiresAt,_tmpIsSuspended,_tmpSuspendReason,_tmpSuspensionExpiresAt,_tmpRole,_tmpState,_tmpIsAgeVerified,_tmpLegalConsentAccepted,_tmpLegalConsentTimestamp,_tmpCoolingOffUntil,_tmpUpdatedAt,_tmpVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM users"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOtherUsers(currentUserId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM users WHERE id != ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, currentUserId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM users"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
