/*
 * When invoked, shows a short toast, sets result code 778 on the ResultActivity and finishes it.
 */
package com.prirofen.acwt.camera2

import app.common.util.ToastUtils

class SaveResultAction(private val resultActivity: ResultActivity) : () -> Unit {
    override fun invoke() {
        ToastUtils.showShort("保存成功")
        resultActivity.setResult(778)
        resultActivity.finish()
    }
}
