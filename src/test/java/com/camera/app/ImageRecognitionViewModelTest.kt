package com.camera.app

import androidx.fragment.app.FragmentActivity
import app.file.dao.FileEntity
import app.testing.FreshDatabaseRule
import app.testing.StandInRule
import app.testing.awaitValue
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageRecognitionViewModelTest {

    private val viewModel by lazy {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .getViewModel(ImageRecognitionViewModel::class, null, null)
    }

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val freshDatabase = FreshDatabaseRule()

    @Test
    fun savedFileIsReadBackUpdatedAndDeleted() {
        viewModel.insertFile(FileEntity().apply { name = "合同"; type = 2 }, "save_id_insert")
        val id = viewModel.fileId.awaitValue().toInt()

        viewModel.queryFile(id)
        val saved = viewModel.selectedPhoto.awaitValue()
        assertEquals("合同", saved.name)

        saved.name = "合同扫描"
        viewModel.updateFile(saved, "renamed")
        assertEquals("renamed", viewModel.message.awaitValue())
        viewModel.queryFile(id)
        assertEquals("合同扫描", viewModel.selectedPhoto.awaitValue().name)

        viewModel.deleteFile(saved, "deleted")
        assertEquals("deleted", viewModel.message.awaitValue())
        viewModel.queryFileList()
        assertEquals(emptyList<FileEntity>(), viewModel.photoList.awaitValue())
    }

    @Test
    fun eachRecognitionReachesTheServerAndComesBackParsed() {
        // a red 10 x 10 stamp at (20, 5) on a white 40 x 20 page
        val page = BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)
        page.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 40, 20); color = Color.RED; fillRect(20, 5, 10, 10) }
        val png = ByteArrayOutputStream().also { ImageIO.write(page, "png", it) }.toByteArray()
        val params = hashMapOf("image" to Base64.getEncoder().encodeToString(png))

        viewModel.carIdentity("token", params)
        val car = viewModel.statusFlag.awaitValue()
        assertEquals("红色", car.color_result)
        assertEquals(listOf(20, 5, 10, 10), car.location_result.run { listOf(left, top, width, height) })

        viewModel.sealIdentity("token", params)
        val seal = viewModel.sealResult.awaitValue()
        assertEquals(1, seal.result_num)
        assertEquals("circle", seal.result[0].type)

        viewModel.locationIdentify("token", params)
        assertEquals("", viewModel.locationResult.awaitValue().result.landmark)

        viewModel.redWine("token", params)
        assertEquals("红葡萄酒", viewModel.redWineResult.awaitValue().result!!.classifyByColor)

        viewModel.businessLicense("token", params)
        val licence = viewModel.businessLicenseResult.awaitValue()
        assertEquals(12, licence.words_result_num)
        assertEquals(20, licence.words_result!!.地址.location!!.left)

        viewModel.stretchRestore("token", params)
        val restored = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(viewModel.stretchResult.awaitValue().image)))
        assertEquals(Color.RED.rgb, restored.getRGB(25, 10))

        val texts = hashMapOf<String, RequestBody>("from" to "zh".toRequestBody(), "to" to "en".toRequestBody())
        viewModel.translate("token", texts, MultipartBody.Part.createFormData("image", "page.png", png.toRequestBody("image/png".toMediaType())))
        val translation = viewModel.translationResult.awaitValue()
        assertEquals("zh" to "en", translation.from to translation.to)
        assertTrue(Base64.getDecoder().decode(translation.pasteImg).contentEquals(png))

        // a translation the server refuses (code != 0) comes back as ErrorMessage
        viewModel.translate("token", texts, MultipartBody.Part.createFormData("image", "page.txt", "no picture".toRequestBody()))
        assertEquals(true, viewModel.errorFlag.awaitValue())
    }
}
