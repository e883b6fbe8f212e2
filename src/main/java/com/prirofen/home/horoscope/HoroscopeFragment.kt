/*
 * Shows fortune readings for one chosen sign. updateStarSign reads the stored list position, shows
 * that sign's icon, name and time, and converts the position into an astro id. checkAppKey then
 * makes sure an app key exists, asking KeyInfro for one and caching it in MmkvStore if not, before
 * fetchFortune requests the fortune. A successful response is kept in fortuneBean and drawn
 * through showToday, while the five radio tabs each run a loader and the show methods redraw the
 * same views from the stored bean for today, tomorrow, week, month or year. Shared state lives in
 * fortuneBean, star_position, appKey and the "isFirst4" and "appkey" entries in MmkvStore, and the
 * update and show methods reach widgets through requireView, so they need the view to exist.
 */
package com.prirofen.home.horoscope

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import app.common.util.ClickThrottler
import app.common.util.EmptyChecks
import app.common.util.MmkvStore
import app.network.api.HostApiClient
import app.settings.adjustViewGroup
import app.settings.runIfActivityNonNull
import app.zodiac.ZodiacFortunes
import com.velnerio.cwduiua.AstroFortuneBean
import com.prirofen.acwt.base.BaseFragment
import com.lq.scan.library.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HoroscopeFragment : BaseFragment() {

    /**
     * Last response whose msg was "ok". Every show method reads from it, so tabs redraw from
     * cached data without a new request. Before the first success, ratings and the health bar fall
     * back to 0 and the interpolated labels print "null".
     */
    internal var fortuneBean: AstroFortuneBean? = null
    /**
     * Tab underline shared by all five buttons. Its bounds are set once because
     * setCompoundDrawables draws with the drawable's existing bounds, unlike the
     * WithIntrinsicBounds variant.
     */
    private var indicatorDrawable: Drawable? = null

    /**
     * Astro id sent as "astroid". It starts at 1, and updateStarSign overwrites it from the stored
     * list position, keeping the old value when that position has no mapping.
     */
    internal var star_position: Int = 1

    /**
     * Key sent as "appkey". It is filled from MmkvStore or the KeyInfro callback, and a null from
     * either is sent as "".
     */
    internal var appKey: String? = ""

    /**
     * Guards the one-time setup in initViews, so later calls skip re-binding listeners and
     * reloading the sign.
     */
    private var initialized = false

    override fun getLayoutId(): Int = R.layout.fragment_horoscope

    /**
     * Consumes the "isFirst4" flag that initViews sets on every call. The first resume after that
     * call adjusts fl_a_container once and clears the flag, and further resumes do nothing until
     * initViews runs again.
     */
    override fun onResume() {
        super.onResume()
        if(MmkvStore.getBoolean("isFirst4")){
            MmkvStore.put("isFirst4", false)
            requireActivity().adjustViewGroup(requireView().findViewById(R.id.fl_a_container))
        }
    }

    override fun initView() {
        initViews()
    }

    /**
     * Runs from initView and again each time the fragment is un-hidden through onHiddenChanged.
     */
    fun initViews() {
        // Written before the guard so every call, not just the first, arms the one-time container
        // adjustment in onResume.
        MmkvStore.put("isFirst4", true)
        if (initialized) return
        initialized = true

        // Hands the top bar to the activity's adjustViewGroup, on first setup only.
        requireActivity().adjustViewGroup(requireView().findViewById(R.id.rl_top))

        // If getDrawable returns null, the underline stays null and the selected tab shows no
        // bottom drawable. Otherwise bounds are set to the drawable's minimum size.
        indicatorDrawable = resources.getDrawable(R.drawable.shape_tab_indicator, null)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }

        // Loads the stored sign and, through checkAppKey at its end, starts the first fortune
        // request.
        updateStarSign()

        // Opens the sign picker through StarSelectLauncher, with the click bound through
        // ClickThrottler rather than a plain listener. onActivityResult reloads the sign when
        // request code 999 arrives.
        ClickThrottler.bindClick(requireView().findViewById(R.id.tv_star_setting), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                requireActivity().runIfActivityNonNull(StarSelectLauncher(this@HoroscopeFragment))
            }
        })

        // Each tab id runs its own loader built with this fragment. The show methods are internal,
        // so code elsewhere in the module can call them. Checking a button in code, as the show
        // methods do, also fires this listener whenever the checked id changes.
        requireView().findViewById<RadioGroup>(R.id.constellation_radio_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.constellation_radio_one -> {
                    requireActivity().runIfActivityNonNull(TodayAdLoader(this@HoroscopeFragment))
                }
                R.id.constellation_radio_two -> {
                    requireActivity().runIfActivityNonNull(TomorrowAdLoader(this@HoroscopeFragment))
                }
                R.id.constellation_radio_three -> {
                    requireActivity().runIfActivityNonNull(WeekAdLoader(this@HoroscopeFragment))
                }
                R.id.constellation_radio_four -> {
                    requireActivity().runIfActivityNonNull(MonthAdLoader(this@HoroscopeFragment))
                }
                R.id.constellation_radio_five -> {
                    requireActivity().runIfActivityNonNull(YearAdLoader(this@HoroscopeFragment))
                }
            }
        }
    }

    /**
     * Either branch ends in fetchFortune, so a fortune is requested only once a key has been read
     * from storage or asked for.
     */
    fun checkAppKey() {
        appKey = MmkvStore.getString("appkey")
        // A missing or empty stored key takes the request path. Any non-empty cached key is used
        // as is, with no check of its validity.
        if (EmptyChecks.isEmptyText(appKey))
            requestAppKey()
        else
            fetchFortune()
    }

    /**
     * Asks KeyInfro for a key. The callback stores it so later checkAppKey calls reuse it, then
     * fetches. If the callback never fires, no fortune is requested.
     */
    fun requestAppKey() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "samplenet", object : AccountCallBack() {
            override fun jishuInfro(appkey: String?) {
                // The field turns a null key into "", while MmkvStore receives the raw callback
                // value.
                appKey = appkey ?: ""
                MmkvStore.put("appkey", appkey)
                fetchFortune()
            }

        })
    }

    internal fun fetchFortune() {
        // A fresh scope on the main dispatcher runs the request. The result is therefore applied
        // to views on the main thread, but the scope is not tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["appkey"] = appKey ?: ""
                // star_position is read when the coroutine runs, so updateStarSign must have set
                // it before this call.
                params["astroid"] = star_position

                val response = HostApiClient(2).service.getAstroFortune(params)
                // A response whose msg is anything but "ok" leaves fortuneBean and all views
                // unchanged.
                if (response.msg == "ok") {
                    fortuneBean = response
                    // Each new response redraws on the today tab, whichever tab was selected
                    // before.
                    showToday()
                }
            } catch (e: Exception) {
                Log.e("fetchFortune", "fortune request failed", e)
            }
        }
    }

    /**
     * Marks the first tab selected, bold and underlined while clearing the other four. It then
     * fills ratings and the health bar from result.today and the text rows from result.week.
     */
    @SuppressLint("SetTextI18n")
    internal fun showToday() {
        // Setting isChecked goes through the RadioGroup, whose listener then runs TodayAdLoader if
        // the checked button changed.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isChecked = true

        // All five typefaces are set on every call, so the bold style never lingers on a tab
        // selected earlier.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)

        // Only the selected tab gets the underline. The other four get null, which removes any
        // earlier one.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null, null, null, null)

        val dayFortune = fortuneBean?.result?.today

        // The four day scores become ratings via toFloat. A missing day or score gives 0.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating = dayFortune?.summary?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating = dayFortune?.love?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating = dayFortune?.money?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating = dayFortune?.career?.toFloat() ?: 0.0f

        // Health is the raw bar progress.
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress = dayFortune?.health ?: 0
        // The percentage assumes a scale of 5. Health 3 gives (3 / 5.0) * 100 = "60.0%", and a
        // missing value gives "0.0%".
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text = "${((dayFortune?.health ?: 0) / 5.0) * 100}%"

        val periodFortune = fortuneBean?.result?.week
        val job = periodFortune?.job
        // TextUtils.isEmpty treats null and "" alike, so the employment row is hidden whenever job
        // is absent.
        if (TextUtils.isEmpty(job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text = job.toString()
        }

        // These four texts are only overwritten when non-empty. An absent value leaves whatever
        // text the previously shown tab set.
        if (!TextUtils.isEmpty(periodFortune?.love)) requireView().findViewById<TextView>(R.id.tv_love_luck).text = periodFortune?.love.toString()
        if (!TextUtils.isEmpty(periodFortune?.money)) requireView().findViewById<TextView>(R.id.tv_fortune_luck).text = periodFortune?.money.toString()
        if (!TextUtils.isEmpty(periodFortune?.career)) requireView().findViewById<TextView>(R.id.tv_work_fortune).text = periodFortune?.career.toString()
        if (!TextUtils.isEmpty(periodFortune?.health)) requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text = periodFortune?.health.toString()

        // Each line is a fixed label, two tabs, then the value. A missing value prints as "null".
        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text = "贵人星座\t\t${dayFortune?.star}"
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text = "幸运颜色\t\t${dayFortune?.color}"
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text = "幸运数字\t\t${dayFortune?.number}"
        // toString on a null presummary yields "null", which is what the summary then shows.
        requireView().findViewById<TextView>(R.id.star_sign_content).text = dayFortune?.presummary.toString()
    }

    @SuppressLint("SetTextI18n")
    internal fun showTomorrow() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isSelected = true
        // Checking this button fires the group listener, which runs TomorrowAdLoader when the
        // checked id changes.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isChecked = true

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null, null, null, null)

        // Only this source differs from showToday. The rating, health and label steps below match
        // it line for line.
        val dayFortune = fortuneBean?.result?.tomorrow

        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating = dayFortune?.summary?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating = dayFortune?.love?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating = dayFortune?.money?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating = dayFortune?.career?.toFloat() ?: 0.0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress = dayFortune?.health ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text = "${((dayFortune?.health ?: 0) / 5.0) * 100}%"

        // The text rows read result.week here as well, so they match the today tab's text.
        val periodFortune = fortuneBean?.result?.week
        val job = periodFortune?.job
        if (TextUtils.isEmpty(job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text = job.toString()
        }

        if (!TextUtils.isEmpty(periodFortune?.love)) requireView().findViewById<TextView>(R.id.tv_love_luck).text = periodFortune?.love.toString()
        if (!TextUtils.isEmpty(periodFortune?.money)) requireView().findViewById<TextView>(R.id.tv_fortune_luck).text = periodFortune?.money.toString()
        if (!TextUtils.isEmpty(periodFortune?.career)) requireView().findViewById<TextView>(R.id.tv_work_fortune).text = periodFortune?.career.toString()
        if (!TextUtils.isEmpty(periodFortune?.health)) requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text = periodFortune?.health.toString()

        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text = "贵人星座\t\t${dayFortune?.star}"
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text = "幸运颜色\t\t${dayFortune?.color}"
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text = "幸运数字\t\t${dayFortune?.number}"
        requireView().findViewById<TextView>(R.id.star_sign_content).text = dayFortune?.presummary.toString()
    }

    /**
     * Selects the third tab. Ratings and health come from result.today and text rows from
     * result.week. The three sign labels and the summary are not written here, so they keep what
     * showToday or showTomorrow last set.
     */
    internal fun showWeek() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isChecked = true

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null, null, null, null)

        // Day scores here are today's values, so switching from the today tab leaves ratings and
        // health unchanged.
        val dayFortune = fortuneBean?.result?.today

        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating = dayFortune?.summary?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating = dayFortune?.love?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating = dayFortune?.money?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating = dayFortune?.career?.toFloat() ?: 0.0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress = dayFortune?.health ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text = "${((dayFortune?.health ?: 0) / 5.0) * 100}%"

        // The week text rows are the same ones showToday writes.
        val periodFortune = fortuneBean?.result?.week
        val job = periodFortune?.job
        if (TextUtils.isEmpty(job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text = job.toString()
        }

        if (!TextUtils.isEmpty(periodFortune?.love)) requireView().findViewById<TextView>(R.id.tv_love_luck).text = periodFortune?.love.toString()
        if (!TextUtils.isEmpty(periodFortune?.money)) requireView().findViewById<TextView>(R.id.tv_fortune_luck).text = periodFortune?.money.toString()
        if (!TextUtils.isEmpty(periodFortune?.career)) requireView().findViewById<TextView>(R.id.tv_work_fortune).text = periodFortune?.career.toString()
        if (!TextUtils.isEmpty(periodFortune?.health)) requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text = periodFortune?.health.toString()

    }

    /**
     * Selects the fifth tab. Ratings and health come from result.today and text rows from
     * result.year. The labels and summary keep earlier text.
     */
    internal fun showYear() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isChecked = true

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.BOLD)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null, null, null, indicatorDrawable)


        val dayFortune = fortuneBean?.result?.today

        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating = dayFortune?.summary?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating = dayFortune?.love?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating = dayFortune?.money?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating = dayFortune?.career?.toFloat() ?: 0.0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress = dayFortune?.health ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text = "${((dayFortune?.health ?: 0) / 5.0) * 100}%"

        // A year entry without job hides the employment row, and its other empty fields leave
        // earlier text in place.
        val periodFortune = fortuneBean?.result?.year
        val job = periodFortune?.job
        if (TextUtils.isEmpty(job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text = job.toString()
        }

        if (!TextUtils.isEmpty(periodFortune?.love)) requireView().findViewById<TextView>(R.id.tv_love_luck).text = periodFortune?.love.toString()
        if (!TextUtils.isEmpty(periodFortune?.money)) requireView().findViewById<TextView>(R.id.tv_fortune_luck).text = periodFortune?.money.toString()
        if (!TextUtils.isEmpty(periodFortune?.career)) requireView().findViewById<TextView>(R.id.tv_work_fortune).text = periodFortune?.career.toString()
        if (!TextUtils.isEmpty(periodFortune?.health)) requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text = periodFortune?.health.toString()

    }

    /**
     * Selects the fourth tab. Ratings and health come from result.today and text rows from
     * result.month. The labels and summary keep earlier text.
     */
    internal fun showMonth() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isChecked = true

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null, null, null, null)

        val dayFortune = fortuneBean?.result?.today

        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating = dayFortune?.summary?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating = dayFortune?.love?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating = dayFortune?.money?.toFloat() ?: 0.0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating = dayFortune?.career?.toFloat() ?: 0.0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress = dayFortune?.health ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text = "${((dayFortune?.health ?: 0) / 5.0) * 100}%"

        // The month values drive the four text rows and the employment row, under the same empty
        // rules as the other tabs.
        val periodFortune = fortuneBean?.result?.month
        val job = periodFortune?.job
        if (TextUtils.isEmpty(job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text = job.toString()
        }

        if (!TextUtils.isEmpty(periodFortune?.love)) requireView().findViewById<TextView>(R.id.tv_love_luck).text = periodFortune?.love.toString()
        if (!TextUtils.isEmpty(periodFortune?.money)) requireView().findViewById<TextView>(R.id.tv_fortune_luck).text = periodFortune?.money.toString()
        if (!TextUtils.isEmpty(periodFortune?.career)) requireView().findViewById<TextView>(R.id.tv_work_fortune).text = periodFortune?.career.toString()
        if (!TextUtils.isEmpty(periodFortune?.health)) requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text = periodFortune?.health.toString()

    }

    /**
     * Reloads the sign from storage. A missing list or one without exactly 12 entries returns
     * before touching views or fetching.
     */
    fun updateStarSign() {
        val signs = ZodiacFortunes.signs()
        if (signs == null || signs.size != 12) return

        // A stored 0 is treated as position 3.
        val starval = MmkvStore.getInt("star_position").takeIf { it != 0 } ?: 3

        // Convert the stored list position into the astro id sent to the API
        star_position = when (starval) {
            // Positions 3 to 12 map to position minus 2, while 1 and 2 wrap to 11 and 12. Stored 3
            // gives astroid 1, stored 1 gives 11 and stored 12 gives 10.
            1 -> 11
            2 -> 12
            3 -> 1
            4 -> 2
            5 -> 3
            6 -> 4
            7 -> 5
            8 -> 6
            9 -> 7
            10 -> 8
            11 -> 9
            12 -> 10
            else -> star_position
        }

        // Logs the stored position at error level.
        Log.e("loadStar", "$starval == ")

        // The stored position minus 1 indexes the list, so stored 3 reads signs[2]. The list
        // order, not the astro id, picks the icon, name and time.
        requireView().findViewById<ImageView>(R.id.star_sign_icon).setImageResource(signs[starval - 1].isId!!)
        requireView().findViewById<TextView>(R.id.star_sign_name).text = signs[starval - 1].name!!
        requireView().findViewById<TextView>(R.id.star_sign_time).text = signs[starval - 1].time!!

        // Every reload ends with a key check and fetch, and a successful fetch returns the view to
        // the today tab.
        checkAppKey()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Un-hiding calls initViews, which after the first time only re-arms the "isFirst4" flag.
        if (!hidden) initViews()
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 999 reloads the sign from storage and refetches. Other results change
        // nothing here.
        if (requestCode == 999) updateStarSign()
    }

    override fun clearViewCache() {}

    /**
     * The clearViewCache hook runs after the base class tears down the view. In this class the
     * hook does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
