/*
 * Shows one recognition result that the launching screen passes in through intent extras, as a
 * title, an optional photo and one block of labelled text. readArguments reads the integer extra
 * typeResult, which picks one of six result kinds (0 to 5). It stores the matching serializable
 * extra in that kind's field, sets the title and, for kinds 3 to 5, loads the image extra with
 * Glide. A second branch on resultType turns that field into text lines, adding a line only when
 * its value is non-empty, and writes the text into the message view. The back button returns a
 * fixed result code and closes; the save button passes the activity to SaveResultAction.
 */
package com.prirofen.acwt.camera2

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import app.vision.recognition.model.CarIdentifyResponse
import app.vision.recognition.model.CarResult
import app.vision.recognition.model.SealIdentifyResponse
import app.vision.recognition.model.SealResult
import com.bumptech.glide.Glide
import com.prirofen.acwt.base.BaseActivity
import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.cwduiua.LocationIdentyResult
import com.velnerio.cwduiua.ResultResponse
import com.velnerio.cwduiua.ResultsResponse
import com.velnerio.cwduiua.WordsResult
import com.lq.scan.library.R

class ResultActivity : BaseActivity() {
    // Layout resource id of this screen
    override fun getLayoutId(): Int = R.layout.activity_result
    /**
     * Set only for kinds 3 to 5 from the image extra; when that extra is absent it stays null, and
     * the image view is shown but nothing is loaded into it.
     */
    private var imagePath: String? = null
    /**
     * Each payload field here is written only by its own kind's branch and stays null for every
     * other kind.
     */
    private var businessLicense: ResultsResponse? = null
    private var sealResults: List<SealResult>? = null
    /**
     * Copied from typeResult. Both the reading branch and the formatting branch switch on it, so a
     * value outside 0 to 5 leaves the title unset and the message empty.
     */
    private var resultType = 0
    /**
     * Written only while formatting kind 4, from a second read of the carResult extra, not in the
     * reading branch.
     */
    private var carResults: List<CarResult>? = null
    private var carResponse: CarIdentifyResponse? = null
    private var redWineResult: ResultResponse? = null
    private var locationResult: LocationIdentyResult? = null
    private var carQualityResult: WordsResult? = null

    override fun initData() {}


    /**
     * Builds the whole screen from the intent. The bundle parameter is not read; every value comes
     * from intent extras.
     */
    override fun readArguments(bundle: Bundle?) {

        adjustViewGroup(findViewById<ViewGroup>(R.id.ll_result_top_title))

        // Without an intent, resultType stays 0 and redWineResult stays null. Formatting then
        // takes the wine branch, skips every line and shows an empty message.
        if (intent != null) {
            val type = intent.getIntExtra("typeResult", 0)
            resultType = type
            if (type == 0) {
                // The non-null cast makes the matching extra a precondition of each kind: a
                // missing or differently typed extra throws here, before any view text is set.
                redWineResult = intent.getSerializableExtra("redWineResult") as ResultResponse
                findViewById<TextView>(R.id.tv_title).text = "红酒识别结果"
            } else if (type == 1) {
                businessLicense = intent.getSerializableExtra("businessLicenseResult") as ResultsResponse
                findViewById<TextView>(R.id.tv_title).text = "营业执照核验结果"
            } else if (type == 2) {
                carQualityResult = intent.getSerializableExtra("carQualityResult") as WordsResult
                findViewById<TextView>(R.id.tv_title).text = "车辆合格证识别结果"
            } else if (type == 3) {
                // Only kinds 3 to 5 make the image view visible, because these are the kinds that
                // come with a photo path.
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                val locationResponse = intent.getSerializableExtra("locationResult") as LocationIdentyResponse
                // Only the inner result object is kept. The rest of the landmark response is
                // dropped once this branch ends.
                locationResult = locationResponse.result
                imagePath = intent.getStringExtra("image")
                if (imagePath != null) {
                    Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "地标识别结果"
            } else if (type == 4) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                carResponse = intent.getSerializableExtra("carResult") as CarIdentifyResponse
                imagePath = intent.getStringExtra("image")
                if (imagePath != null) {
                    Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "车型识别结果"
            } else if (type == 5) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                val sealResponse = intent.getSerializableExtra("sealResult") as SealIdentifyResponse
                sealResults=sealResponse.result
                imagePath = intent.getStringExtra("image")
                if (imagePath != null) {
                    Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "印章识别结果"
            }
        }
        // The right-hand label and both click listeners are set for every kind, including unknown
        // ones.
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View -> onBackClick(v) }
        findViewById<TextView>(R.id.tv_right).setOnClickListener { v: View -> onSaveClick(v) }
        // Lines are appended in the order of the checks below, and each ends with a newline. For
        // example, a wine name X and a country Y give the wine-name label, X, newline, then the
        // country label, Y, newline.
        var message = ""
        if (resultType == 0) {
            // TextUtils.isEmpty is true for both null and "", so a null redWineResult or a null
            // field just skips the line.
            if (!TextUtils.isEmpty(redWineResult?.wineNameCn)) {
                message += "红酒名称：" + redWineResult?.wineNameCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.countryCn)) {
                message += "国家：" + redWineResult?.countryCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.regionCn)) {
                message += "产地：" + redWineResult?.regionCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.subRegionCn)) {
                message += "子产地：" + redWineResult?.subRegionCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.wineryCn)) {
                message += "酒庄名：" + redWineResult?.wineryCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.classifyByColor)) {
                message += "酒类型：" + redWineResult?.classifyByColor + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.classifyBySugar)) {
                message += "糖分类型：" + redWineResult?.classifyBySugar + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.color)) {
                message += "色泽：" + redWineResult?.color + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.grapeCn)) {
                message += "葡萄品种：" + redWineResult?.grapeCn + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.tasteTemperature)) {
                message += "品尝温度：" + redWineResult?.tasteTemperature + "\n"
            }
            if (!TextUtils.isEmpty(redWineResult?.description)) {
                message += "酒品描述：" + redWineResult?.description + "\n"
            }
        } else if (resultType == 1) {
            val result = businessLicense
            // The backticked members are read as they stand. A line is skipped if the field is
            // null, its words is null, or words is empty.
            val code=result?.`社会信用代码`?.words
            if (!TextUtils.isEmpty(code)) {
                message += "社会信用代码：" + code + "\n"
            }
            val form=result?.`组成形式`?.words
            if (!TextUtils.isEmpty(form)) {
                message += "组成形式：" + form + "\n"
            }
            val scope=result?.`经营范围`?.words
            if (!TextUtils.isEmpty(scope)) {
                message += "经营范围：" + scope + "\n"
            }
            val date=result?.`成立日期`?.words
            if (!TextUtils.isEmpty(date)) {
                message += "成立日期：" + date + "\n"
            }
            val person=result?.`法人`?.words
            if (!TextUtils.isEmpty(person)) {
                message += "法人：" + person + "\n"
            }
            val capital=result?.`注册资本`?.words
            if (!TextUtils.isEmpty(capital)) {
                message += "注册资本：" + capital + "\n"
            }
            val number=result?.`证件编号`?.words
            if (!TextUtils.isEmpty(number)) {
                message += "证件编号：" + number + "\n"
            }
            val address=result?.`地址`?.words
            if (!TextUtils.isEmpty(address)) {
                message += "地址：" + address + "\n"
            }
            val name=result?.`单位名称`?.words
            if (!TextUtils.isEmpty(name)) {
                message += "单位名称：" + name + "\n"
            }
            val limit=result?.`有效期`?.words
            if (!TextUtils.isEmpty(limit)) {
                message += "有效期：" + limit + "\n"
            }
            val valid=result?.`核准日期`?.words
            if (!TextUtils.isEmpty(valid)) {
                message += "核准日期：" + valid + "\n"
            }
            val type=result?.`类型`?.words
            if (!TextUtils.isEmpty(type)) {
                message += "类型：" + type + "\n"
            }
        } else if (resultType == 2) {
            val result = carQualityResult
            // Each field has its own null guard and emptiness check, so fields are independent and
            // display order follows check order.
            if (result != null) {
                if (!TextUtils.isEmpty(result.CertificationNo)) {
                    message += "合格证编号：" + (result.CertificationNo) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.Manufacturer)) {
                    message += "车辆制造企业名称：" + (result.Manufacturer) + "\n"
                }
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.CertificateDate)){
                    val date=result.CertificateDate
                    // Only the first value of a paired line is checked. The second value, here
                    // CarBrand, is appended after the spaces whatever it holds. Later paired lines
                    // work the same way.
                    message += "发证日期：" + date + "       车辆品牌：" + (result.CarBrand) + "\n"}
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result?.CarName)) {
                    message += "车辆名称：" + (result.CarName) + "\n"
                }
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.CarModel)) {
                    message += "车辆型号：" + (result?.CarModel) + "\n"
                }
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.VinNo)) {
                    val no=result.VinNo
                    message += "车架号：" + no + "       车身颜色：" + (result.CarColor) + "\n"
                }
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.EngineType)) {
                    message += "发动机型号：" + (result.EngineType) + "\n"
                }}

            if (result != null) {
                if (!TextUtils.isEmpty(result.EngineNo)) {
                    message += "发动机号：" + (result.EngineNo) + "\n"}
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.FuelType)) {
                    val type=result.FuelType
                    message += "燃料种类：" + type + "       排量：" + (result.Displacement) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.EmissionStandard)) {
                    message += "排放标准：" + (result.EmissionStandard) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.Power)) {
                    val power=result.Power
                    message += "功率：" + power + "       轮胎数：" + (result?.TyreNum) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.Wheelbase)) {
                    val wheel=result.Wheelbase
                    message += "轴距：" + wheel + "       轴数：" + (result?.AxleNum) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.SteeringType)) {
                    val wheel=result.SteeringType
                    message += "转向形式：" + wheel + "       总质量(kg)：" + (result?.TotalWeight) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.SaddleMass)) {
                    val wheel=result.SaddleMass
                    message += "整备质量(kg)：" + wheel + "       驾驶室准乘人数：" + (result?.LimitPassenger) + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.SpeedLimit)) {
                    val wheel=result.SpeedLimit
                    message += "最高设计车速(km/h)：" + wheel + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.ManufactureDate)) {
                    val wheel=result.ManufactureDate
                    message += "车辆制造日期：" + wheel + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.ChassisModel)) {
                    val wheel=result.ChassisModel
                    message += "底盘型号：" + wheel + "       底盘ID：" + (result?.ChassisID) + "\n"
                }
            }

            if (result != null) {
                if (!TextUtils.isEmpty(result.SeatingCapacity)) {
                    val wheel=result.SeatingCapacity
                    // The seal flag is shown only when SeatingCapacity is non-empty. QualifySeal
                    // "1" shows the present mark, and any other value, including null, shows the
                    // absent mark.
                    message += "额定载客人数：" + wheel + "       合格印章：" + (if (result.QualifySeal == "1") "有" else "无") + "\n"
                }
            }
            if (result != null) {
                if (!TextUtils.isEmpty(result.CGSSeal)) {
                    // The line appears only when CGSSeal is non-empty. "1" maps to present, and
                    // any other value such as "0" maps to absent.
                    message += "CGS印章：" + (if (result.CGSSeal == "1") "有" else "无") + "\n"
                }
            }
        } else if (resultType == 3) {
            if (locationResult != null) {
                if (!TextUtils.isEmpty(locationResult!!.landmark)) {
                    // Plain assignment is enough because message is still empty in this branch and
                    // only one line is produced.
                    message = "地点名称：" + locationResult!!.landmark
                }

            }
        } else if (resultType == 4) {
            // The carResult extra is read and cast again, so carResults and carResponse both come
            // from the same extra that the reading branch already required.
            val carIdentifyResponse = intent.getSerializableExtra("carResult") as CarIdentifyResponse
            carResults = carIdentifyResponse.result
            if (carResults != null) {
                if (!carResults!!.isEmpty()) {
                    // Only the first entry of the result list is shown. An empty or null list
                    // skips the name line.
                    if (carResults!![0] != null) {
                        message += "车型名称：" + carResults!![0].name + "\n"
                    }
                }
            }
            if (carResponse != null) {
                if (!carResponse!!.color_result.isNullOrEmpty()) {
                    val result = carResults?.firstOrNull()
                    // The confidence is appended only when a first result exists. For example,
                    // color_result "red" with a first score of 0.9 gives the colour label, red,
                    // the spaces, the confidence label and 0.9.
                    message += "车型颜色：" + carResponse!!.color_result + (if (result != null) "       置信度：" + result.score else "") + "\n"
                }
            }
            if (carResponse != null) {
                if (carResponse!!.location_result != null) {
                    val year = carResults?.firstOrNull()?.year
                    // The year prefix comes from the first result and is left out when either the
                    // list or its year is null. Width is always shown in cm when location_result
                    // exists.
                    message += (if (year != null) "年份：" + year + "       " else "") + "车辆宽度：" + carResponse!!.location_result.width + "cm\n"
                }
            }
            if (carResponse != null) {
                if (carResponse!!.location_result != null) {
                    message += "车辆高度：" + carResponse!!.location_result.height + "cm\n"
                }
            }
            if (carResults != null) {
                if (!carResults!!.isEmpty()) {
                    if (carResults!![0] != null) {
                        if (carResults!![0].baike_info != null) {
                            // The description line is added only when the first result has
                            // baike_info. Its description is appended as it stands.
                            val wheel = carResults!![0].baike_info!!
                            message += "车型描述：" + wheel.description + "\n"
                        }
                    }
                }
            }
        } else if (resultType == 5) {
            if (sealResults != null) {
                if (!sealResults!!.isEmpty()) {
                    if (sealResults!![0] != null) {
                        if (!TextUtils.isEmpty(sealResults!![0].type)) {
                            // The circle label is the default, so any type other than the three
                            // matched strings, for example "triangle", is still shown as a circle
                            // seal.
                            var type = "圆章"
                            when (sealResults!![0].type) {
                                "circle" -> type = "圆章"
                                "ellipse" -> type = "椭圆章"
                                "rectangle" -> type = "方章"
                                else -> {
                                }
                            }
                            message += "印章类型：$type\n"
                        }
                        if (sealResults!![0].location != null) {
                            val width = sealResults!![0].location.width
                            val height = sealResults!![0].location.height
                            // Both size values go on one line: the width label, then width, then
                            // height after the spaces.
                            message += "宽度：$width       $height\n"
                        }
                        if (sealResults!![0].major != null) {
                            val major = sealResults!![0].major.words
                            // major is checked for null but its words is appended unchecked.
                            message += "上环主要文字：$major\n"
                        }
                        if (sealResults!![0].minor != null) {
                            if (!sealResults!![0].minor.isEmpty()) {
                                // Only the first minor entry is shown, even when the list holds
                                // more.
                                val minor = sealResults!![0].minor[0]
                                message += "其他位置文字：" + minor.words + "\n"
                            }
                        }
                    }
                }
            }
        }
        // The message is written even when it is empty, for example for an unknown kind or a
        // result with no filled fields.
        findViewById<TextView>(R.id.tv_photo_result_message).text = message
        // Called again after the text is set, this time on the content container rather than on
        // the title bar.
        adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container))
    }

    private fun onBackClick(view: View) {

        // Sets result code 779 with no data intent, so the caller gets only the code, and then
        // closes the screen.
        setResult(779)
        finish()
    }

    private fun onSaveClick(view: View) {
        // The save work is not done here. The activity is wrapped in SaveResultAction and handed
        // to runIfActivityNonNull.
        runIfActivityNonNull(SaveResultAction(this))
    }

}
