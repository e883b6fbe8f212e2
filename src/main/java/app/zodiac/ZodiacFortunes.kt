/*
 * Supplies the twelve zodiac signs as FortuneRecord entries, each pairing a mipmap icon and name
 * with a full and a short date range. Capricorn's range wraps the year end, 12.22-1.19, so code
 * comparing dates with these strings must allow a start after the end.
 */
package app.zodiac

import com.lq.scan.library.R
import com.velnerio.cwduiua.FortuneRecord

/** 十二星座（从水瓶座起，按公历顺序）：图标、名称、日期范围（time 完整，timeJ 简写） */
object ZodiacFortunes {

    /**
     * Builds a new mutable list on every call, so callers may reorder or edit it without affecting
     * later calls.
     */
    fun signs(): MutableList<FortuneRecord> = mutableListOf(
        FortuneRecord(R.mipmap.star_aquarius, "水瓶座", "1月20日-2月18日", "1.20-2.18"),
        FortuneRecord(R.mipmap.star_pisces, "双鱼座", "2月19日-3月20日", "2.19-3.20"),
        FortuneRecord(R.mipmap.star_aries, "白羊座", "3月21日-4月19日", "3.21-4.19"),
        FortuneRecord(R.mipmap.star_taurus, "金牛座", "4月20日-5月20日", "4.20-5.20"),
        FortuneRecord(R.mipmap.star_gemini, "双子座", "5月21日-6月21日", "5.21-6.21"),
        FortuneRecord(R.mipmap.star_cancer, "巨蟹座", "6月22日-7月22日", "6.22-7.22"),
        FortuneRecord(R.mipmap.star_leo, "狮子座", "7月23日-8月22日", "7.23-8.22"),
        FortuneRecord(R.mipmap.star_virgo, "处女座", "8月23日-9月22日", "8.23-9.22"),
        FortuneRecord(R.mipmap.star_libra, "天秤座", "9月23日-10月23日", "9.23-10.23"),
        FortuneRecord(R.mipmap.star_scorpio, "天蝎座", "10月24日-11月22日", "10.24-11.22"),
        FortuneRecord(R.mipmap.star_sagittarius, "射手座", "11月23日-12月21日", "11.23-12.21"),
        FortuneRecord(R.mipmap.star_capricorn, "摩羯座", "12月22日-1月19日", "12.22-1.19")
    )
}
