package com.dorvolia.qeiy

import app.camera.repository.CameraRepository
import com.velnerio.cwduiua.TranslationResponse
import com.velnerio.fortune.result.Result2
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import u317eu416u317enu401vz.u318au3183u3186u4240u416u317dq
import u317eu416u317enu401vz.waju25btu3188u317dwp

/** Uploads the request parts and image part for translation through the owner's repository. */
class TJNDCNTAAClosure5x1(
    private val owner: TJNDCNTAA,
    private val accessToken: String,
    private val mRequstBody: HashMap<String, u318au3183u3186u4240u416u317dq>,
    private val requestImgPart: waju25btu3188u317dwp.ju25bu419u265u25bqu4240au3187cy_2
) : suspend (CoroutineScope) -> Result2<TranslationResponse?> {

    override suspend fun invoke(scope: CoroutineScope): Result2<TranslationResponse?> {
        val repository: CameraRepository = owner.repository
        return repository.getTranslation(accessToken, mRequstBody, requestImgPart)
    }
}
