/*
 * Shows a star-rating dialog that switches between a comment form and an app-store prompt as the
 * rating changes, then submits the result. onCreate inflates the binding and hooks the rating bar
 * to whenRatingChange, which rearranges the views around the 3-star threshold. ignore may open the
 * app store, then calls comment and logs one of three click events. comment posts a StarComment
 * through StarApiService and, on the main thread, opens StarSuccessDialog when asked to and the
 * server reports success, dismissing this dialog on success or error. Every method that touches
 * binding needs onCreate to have run first.
 */
package com.sankuai.erp.mstore.home.star

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.net.ApiResponse
import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.base.utils.DisplayUtils
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.business.utils.AppStoreUtils
import com.sankuai.erp.mstore.databinding.MstoreStarDialogBinding
import com.sankuai.erp.mstore.home.star.bean.StarComment
import com.sankuai.erp.mstore.home.star.bean.StarCommentResult
import retrofit2.http.Body
import retrofit2.http.POST
import com.sankuai.mstore.widget.dialog.BaseDialog
import com.sankuai.ng.common.log.Log2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmOverloads

/**
 * 评分对话框
 */
public class StarDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.BaseDialogTheme) : BaseDialog(context, themeResId) {

    /**
     * Assigned in onCreate; because it is lateinit, any access before that throws.
     */
    private lateinit var binding: MstoreStarDialogBinding

    /**
     * Built by ApiServiceManager on first access, which is the first submission.
     */
    private val mStarApi: StarApiService by lazy { ApiServiceManager.getService(StarApiService::class.java) }

    companion object {
        const val TAG = "StarDialog"

        @JvmStatic
        fun show(context: Context) {
            StarDialog(context).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MstoreStarDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // Gives the layout's data binding a reference to this dialog.
        binding.starDialog = this
        binding.baseratingbarMain.setOnRatingChangeListener { ratingBar, rating, fromUser ->
            Log2.debug("当前值：" + rating)
            // The float rating is truncated, so 3.5 becomes 3 and gets the low-score layout.
            whenRatingChange(rating.toInt())
        }
    }

    fun ignore(needShowSuccess: Boolean = false, isClose: Boolean = false) {
        val ratingBar = binding.baseratingbarMain
        // 高分且不是关闭时，跳转应用商店
        if (ratingBar.getRating() > 3.0f && !isClose) {
            AppStoreUtils.openAppStore(context, context.packageName)
            Tracker.trackModelClick("b_eco_l486670r_mc", "c_eco_jrsiz0ex")
        }


        // Runs on every path, so one call can both jump to the app store and submit.
        comment(needShowSuccess)
        if (needShowSuccess) {
            Tracker.trackModelClick("b_eco_xpsulili_mc", "c_eco_jrsiz0ex")
        } else {
            if (isClose) {
                Tracker.trackModelClick("b_eco_k475gidz_mc", "c_eco_jrsiz0ex")
            } else {
                Tracker.trackModelClick("b_eco_481nd7sj_mc", "c_eco_jrsiz0ex")
            }
        }

    }

    @SuppressLint("CheckResult")
    fun comment(needShowSuccess: Boolean) {
        // 不展示成功页时，以 0 分和空内容提交
        val rating = if (needShowSuccess) binding.baseratingbarMain.rating else 0f
        val comment = if (needShowSuccess) binding.ratingStarDialogEdit.text?.trim().toString() else ""
        // The rating is truncated again for the request, so 4.5 is sent as 4.
        val starComment = StarComment(rating.toInt(), comment)

        mStarApi.saveComment(starComment)
                .compose(ErpObservableTransformer.transformer<StarCommentResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Log2.debug(TAG, "commit star comments " + it.result)
                    if (it.result) {
                        if (needShowSuccess) {
                            showSuccessDialog()
                        }
                    }
                    // Both consumers dismiss, so a result or an error each closes this dialog.
                    dismiss()
                }, Consumer { throwable ->
                    Log2.debug(TAG, "commit star error: " + throwable.message)
                    dismiss()
                })
    }

    private fun showSuccessDialog() {
        val dialog = StarSuccessDialog(context)
        dialog.show()
    }

    /**
     * At 3 or below, for example a rating of 2, the comment box shows and the bottom line sits
     * 16dp under it. Above 3 the box hides, the ignore view becomes the app-store prompt, and the
     * line sits 54dp under the rating bar.
     */
    private fun whenRatingChange(rating: Int) {
        if (rating <= 3) {
            binding.mstoreStarDialogBottomLl.visibility = View.VISIBLE
            binding.ratingStarDialogEdit.visibility = View.VISIBLE
            binding.mstoreStarDialogIgnore.visibility = View.GONE

            val params = binding.ratingStarBottomLine.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = binding.ratingStarDialogEdit.id
            params.topMargin = DisplayUtils.dp2px(context, 16f)
            // Reassigning layoutParams is what makes the changed constraint and margin take
            // effect.
            binding.ratingStarBottomLine.layoutParams = params

            Tracker.trackModelClick("b_eco_gr4opggj_mc", "c_eco_jrsiz0ex")
        } else {
            binding.mstoreStarDialogBottomLl.visibility = View.GONE
            binding.ratingStarDialogEdit.visibility = View.GONE
            binding.mstoreStarDialogIgnore.visibility = View.VISIBLE
            binding.mstoreStarDialogIgnore.text = context.resources.getString(R.string.mstore_star_goto_appstore)
            binding.mstoreStarDialogIgnore.setTextColor(context.resources.getColor(R.color.mstore_star_goto_appstore_color))

            val params = binding.ratingStarBottomLine.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = binding.baseratingbarMain.id
            params.topMargin = DisplayUtils.dp2px(context, 54f)
            binding.ratingStarBottomLine.layoutParams = params

            Tracker.trackModelClick("b_eco_glr3owz5_mc", "c_eco_jrsiz0ex")
        }
    }

    override fun show() {
        super.show()
        // Logs a view event each time the dialog is shown, after the superclass has shown it.
        Tracker.trackModelView("b_eco_hbkvu3vs_mv", "c_eco_jrsiz0ex")
    }

    @ApiEndpoint(description = "mstoreAPI")
    interface StarApiService {
        @POST("/api/v1/merchant/save-comment")
        fun saveComment(@Body starComment: StarComment): Observable<ApiResponse<StarCommentResult>>
    }
}
