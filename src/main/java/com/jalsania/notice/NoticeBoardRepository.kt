package com.jalsania.notice

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult

import io.reactivex.Single

/**
 * Wraps the Retrofit service and converts its PopUpNetResult replies into NetResult.
 */
internal class NoticeBoardRepository {

    private val service: NoticeBoardService =
        NetService.createNetService(NoticeBoardService::class.java, "notice")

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
    fun queryNoticeBoard(
        appCode: String,
        channelId: String,
        packageVersion: Int,
        version: String,
        zoneId: String,
        osType: String,
        langCode: String
    ): Single<NetResult<NoticeBoardEntity>> {
        // Copies code, popup and data; a failed request skips the map and errors the Single as is.
        return service.queryNoticeBoard(
            appCode, channelId, packageVersion, version, zoneId, osType, langCode
        ).map { NetResult(it.code, it.popup, it.data) }
    }

    /**
     * 获取公告信息 V5
     * @param packageVersion 包版本号
     * @param version 游戏资源版本号
     * @param zoneId 区id
     * @param osType 手机系统类型 iOS android
     * @param langCode 语言版本 zh-cn en
     * @param channelId 渠道id
     * @param gameId 游戏唯一标识符
     * @param serverId 服务器Id
     */
    fun queryNoticeBoardV5(
        gameId: String,
        channelId: String,
        packageVersion: Int,
        version: String,
        serverId: String,
        zoneId: String,
        osType: String,
        langCode: String
    ): Single<NetResult<NoticeBoardEntity>> {
        // serverId is moved after langCode to match the service's parameter order, unlike this
        // method's own order.
        return service.queryNoticeBoardV5(
            gameId, channelId, packageVersion, version,  zoneId, osType, langCode,serverId
        ).map { NetResult(it.code, it.popup, it.data) }
    }
}
