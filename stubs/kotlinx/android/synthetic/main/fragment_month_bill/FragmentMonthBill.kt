// Stands in for the view accessors that the kotlin-android-extensions compiler plugin (removed from Kotlin, not served)
// generated from layout/fragment_month_bill.xml: the ones MonthBillFragment reads, each looking its view up by id.
package kotlinx.android.synthetic.main.fragment_month_bill

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lq.scan.library.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Fragment.fl_bill: FrameLayout get() = requireView().findViewById(R.id.fl_bill)
val Fragment.rl_account_top: RelativeLayout get() = requireView().findViewById(R.id.rl_account_top)
val Fragment.ll_month_choose: LinearLayout get() = requireView().findViewById(R.id.ll_month_choose)
val Fragment.tv_year: TextView get() = requireView().findViewById(R.id.tv_year)
val Fragment.tv_month: TextView get() = requireView().findViewById(R.id.tv_month)
val Fragment.tv_income: TextView get() = requireView().findViewById(R.id.tv_income)
val Fragment.tv_expend: TextView get() = requireView().findViewById(R.id.tv_expend)
val Fragment.refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh)
val Fragment.rv_month_bill: SwipeRecyclerView get() = requireView().findViewById(R.id.rv_month_bill)
val Fragment.ll_month_no_bill: LinearLayout get() = requireView().findViewById(R.id.ll_month_no_bill)
val Fragment.iv_append_bill: ImageView get() = requireView().findViewById(R.id.iv_append_bill)
