package com.jalsania.notice

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

internal interface NoticeBoardService {
    /**
     * 获取公告信息 V4
     * @param appCode 重命名为 gameId  游戏唯一标识符
     * @param channelId 渠道号
     * @param packageVersion 包版本号
     * @param version 游戏资源版本号
     * @param zoneId 区id
     * @param osType 手机系统类型 iOS android
     * @param langCode 语言版本 zh-cn en
     */
    @GET("noticeinfo/v4/getNoticeInfo.json")
    fun queryNoticeBoard(
        @Query("appCode") appCode: String,
        @Query("channelId") channelId: String,
        @Query("packageVersion") packageVersion: Int,
        @Query("version") version: String,
        @Query("zoneId") zoneId: String,
        @Query("osType") osType: String,
        @Query("langCode") langCode: String
    ): Single<PopUpNetResult<NoticeBoardEntity>>

    /**
     * 获取公告信息 V5
     * @param gameId 游戏唯一标识符
     * @param channelId 渠道id
     * @param packageVersion 包版本号
     * @param version 游戏资源版本号
     * @param zoneId 区id
     * @param osType 手机系统类型 iOS android
     * @param langCode 语言版本 zh-cn en
     * @param serverId 服务器Id
     */
    @GET("noticeinfo/v5/getNoticeInfo.json")
    fun queryNoticeBoardV5(
        @Query("gameId") gameId: String,
        @Query("channelId") channelId: String,
        @Query("packageVersion") packageVersion: Int,
        @Query("version") version: String,
        @Query("zoneId") zoneId: String,
        @Query("osType") osType: String,
        @Query("langCode") langCode: String,
        @Query("serverId") serverId: String
    ): Single<PopUpNetResult<NoticeBoardEntity>>
}
