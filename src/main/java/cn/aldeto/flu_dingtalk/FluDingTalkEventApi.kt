/*
 * Passes authorization, share and base results from Android to Dart, each over its own message
 * channel, all encoded with one shared codec. Each call wraps its argument in a one-element list
 * and turns Dart's reply into a Result for the callback. A list reply with more than one element
 * becomes an error, a shorter list means success, and anything else is treated as a connection
 * failure.
 */
package cn.aldeto.flu_dingtalk

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 钉钉处理结果回调，由Dart侧处理。
 * Generated class from Pigeon that represents Flutter messages that can be called from Java.
 */
class FluDingTalkEventApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by FluDingTalkEventApi. */
    val codec: MessageCodec<Any> by lazy {
      FluDingtalkPigeonCodec()
    }
  }
  fun onAuthResponse(authRespArg: FluDTAuthorizeResp, callback: (Result<Unit>) -> Unit)
{
    // With suffix "a" the name ends in ".onAuthResponse.a"; an empty suffix leaves the base name,
    // which must match the name the Dart side listens on.
    val channelName = "dev.flutter.pigeon.flu_dingtalk.FluDingTalkEventApi.onAuthResponse" + (if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else "")
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(authRespArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          // The error reply is read as code, message and details, and only details may be null.
          callback(Result.failure(FluDingtalkPluginFlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Any reply that is not a list, null included, counts as a failed connection.
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
  fun onShareResponse(shareRespArg: FluDTShareResp, callback: (Result<Unit>) -> Unit)
{
    // The naming and reply handling match onAuthResponse; only the method name and argument type
    // differ.
    val channelName = "dev.flutter.pigeon.flu_dingtalk.FluDingTalkEventApi.onShareResponse" + (if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else "")
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(shareRespArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FluDingtalkPluginFlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
  fun onBaseResponse(responseArg: DTBaseResponse, callback: (Result<Unit>) -> Unit)
{
    val channelName = "dev.flutter.pigeon.flu_dingtalk.FluDingTalkEventApi.onBaseResponse" + (if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else "")
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(responseArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FluDingtalkPluginFlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
}
