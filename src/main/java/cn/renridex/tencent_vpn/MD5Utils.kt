package cn.renridex.tencent_vpn

import java.security.MessageDigest

object MD5Utils {
    fun encrypt16(data: String): String {
        return encrypt32(data).substring(8,24)
    }
    fun encrypt32(data: String): String {
        return try { // 创建MessageDigest实例，指定算法为MD5
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(data.toByteArray())
            val digest = messageDigest.digest()

            // 将字节数组转换为十六进制字符串
            val hexString = StringBuffer()
            for (b in digest) {
                var tmp = b.toInt()
                if (tmp < 0) tmp += 256
                if (tmp < 16) {
                    hexString.append("0")
                }
                hexString.append(Integer.toHexString(tmp))
            }
            return hexString.toString()
        } catch (e: Exception) {
            ""
        }
    }
}
