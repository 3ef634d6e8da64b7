/*
 * Writes a changed mission through the mission DAO's update.
 */
package com.example.data.repository

import com.example.data.model.Mission

internal suspend fun saveUpdatedMission(repository: PlatformRepository, mission: Mission) = repository.db.missionDao().update(mission)
