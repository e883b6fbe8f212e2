/*
 * Builds the home tab's entry screen. initView attaches a click handler to each tile and icon in
 * fragment_one. Each handler either launches ComicCameraActivity through openContent with a
 * numeric contentType extra, or starts another activity or web page directly. Launches are wrapped
 * in runIfActivityNonNull. A boolean in MmkvStore links initView and onResume, so the fl_container
 * layout adjustment runs once after each initView instead of on every resume.
 */
package com.prirofen.home.convert

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.bill.nav.WebPageNavigator
import app.common.util.ClickThrottler
import app.common.util.MmkvStore
import app.settings.runIfActivityNonNull
import app.settings.adjustViewGroup
import com.prirofen.acwt.base.BaseFragment
import com.prirofen.acwt.camera2.ComicCameraActivity
import com.prirofen.acwt.capture.PhotoCaptureActivity
import com.obmeren.app.ui.SettingsActivity
import com.lq.scan.library.R
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.internals.AnkoInternals

class TabOneFragment : BaseFragment() {

    /**
     * Passes contentType as an Int extra under the key "contentType". The tiles below pass 0, 9,
     * 11, 1 and 2, and this fragment gives those values no meaning of its own.
     */
    private fun openContent(contentType: Int) {
        requireActivity().runIfActivityNonNull {
            startActivity(
                Intent(requireContext(), ComicCameraActivity::class.java).apply {
                    putExtra("contentType", contentType)
                }
            )
        }
    }

    /**
     * No data loading is done here; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // "isFirst1" is set in initView, so the layout is set up once on the following resume
        if(MmkvStore.getBoolean("isFirst1")){
            // The flag is reset before adjusting, so a later resume (for example after returning
            // from a launched activity) does not adjust fl_container a second time.
            MmkvStore.put("isFirst1", false)
            requireActivity().adjustViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    override fun initView() {
        //加载广告
        requireActivity().adjustViewGroup(requireView().findViewById<RelativeLayout>(R.id.ll_home_top))
        // This arms the one-shot flag read in onResume. Because it is put on every initView, a
        // recreated view gets fl_container adjusted again.
        MmkvStore.put("isFirst1", true)
        ClickThrottler.bindClick(requireView().findViewById<ImageView>(R.id.iv_set), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                // The analytics event is recorded before runIfActivityNonNull is entered, so it is
                // logged on every triggered click.
                MobclickAgent.onEvent(requireActivity(),"cssmw_setting")
                requireActivity().runIfActivityNonNull {
                    AnkoInternals.internalStartActivity(requireActivity(), SettingsActivity::class.java, emptyArray())
                }
            }

        })

        // The five content tiles all go through openContent and differ only in the contentType
        // value they pass.
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.iv_wdsm), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                openContent(0)
            }
        })
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.rl_clsb), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                openContent(9)
            }
        })
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.iv_sjfx), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                openContent(11)
            }
        })
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.iv_dzzj), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                openContent(1)
            }
        })
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.iv_wzsb), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                openContent(2)
            }
        })
        // Unlike the tiles above, this handler and the next start their activities with an empty
        // extras array.
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.tv_pzfy), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull {
                    AnkoInternals.internalStartActivity(requireActivity(), PhotoCaptureActivity::class.java, emptyArray())
                }
            }
        })
        ClickThrottler.bindClick(requireView().findViewById<RelativeLayout>(R.id.iv_gszh), object : ClickThrottler.ThrottledClickListener{
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull {
                    AnkoInternals.internalStartActivity(requireActivity(), PhotoAlbumActivity::class.java, emptyArray())
                }
            }
        })
        // Opens a fixed web address through WebPageNavigator.openSecondaryPage, with a short title
        // string.
        ClickThrottler.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_beian), object :
            ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull {
                    WebPageNavigator.openSecondaryPage(
                        requireContext(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案"
                    )
                }
            }

        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every view id looked up in initView and onResume is expected to exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_one
    }
}
