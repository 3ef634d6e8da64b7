/*
 * The app's offline store: one Room database of eleven tables at schema version 29. Room builds
 * AppDatabase_Impl (this package, the class name Room looks up for AppDatabase), which creates and
 * validates the tables and hands out one DAO per accessor below.
 */
package com.example.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.model.AppNotification
import com.example.data.model.Banner
import com.example.data.model.LeaderboardPlayer
import com.example.data.model.MatchStat
import com.example.data.model.Mission
import com.example.data.model.SearchHistory
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.Transaction
import com.example.data.model.User
import com.example.data.model.UserReport

@Database(
    entities = [Tournament::class, User::class, Transaction::class, LeaderboardPlayer::class, SearchHistory::class, MatchStat::class, Mission::class, AppNotification::class, TournamentParticipant::class, Banner::class, UserReport::class],
    version = 29,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tournamentDao(): TournamentDao
    abstract fun userDao(): UserDao
    abstract fun transactionDao(): TransactionDao
    abstract fun leaderboardDao(): LeaderboardDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun matchStatDao(): MatchStatDao
    abstract fun missionDao(): MissionDao
    abstract fun appNotificationDao(): AppNotificationDao
    abstract fun tournamentParticipantDao(): TournamentParticipantDao
    abstract fun bannerDao(): BannerDao
    abstract fun userReportDao(): UserReportDao

    companion object {
        private const val DATABASE_NAME = "velorix_database"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the process's single database, opening it on the first call. The schema has no
         * migrations, so a file of another version is dropped and rebuilt; everything in it is a
         * cache of the servers.
         */
        fun getDatabase(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration(true)
                .build()
                .also { INSTANCE = it }
        }
    }
}
