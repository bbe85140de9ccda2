/*
 * Lets the user write a comment on a purchased good, optionally with picked images, and publish
 * it. onCreate fills the good summary from the PageParam and starts an asynchronous download of
 * the head image. The title bar's right button runs onPreparePublic. It stops with a tip when the
 * text is empty, sends the comment directly through onPublicNoImage when no image was picked, and
 * otherwise uploads the images first and sends the comment from onPublic with the URIs the upload
 * returned. After a successful send, a tip dialog's callback sets the completed result, opens the
 * order list filtered to uncommented orders and finishes this page. Pressing back asks for
 * confirmation while text or images are present.
 */
package com.dorratra.modules.mall.suggestion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.editor.ImagesPeekerPanel;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.request.AddCommentRequest;
import com.dorratra.modules.data.request.UploadImageRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.response.UploadImageResponse;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 评论晒单
 */
public class GoodCommentPage extends MCActivityBase {
	// 图片
	@FromId(R.id.ctlImagesPeeker)
	private ImagesPeekerPanel ctlImagesPeeker;
	@FromId(R.id.etInput)
	private EditText etInput;
	@FromId(R.id.tvGoodName)
	private TextView tvGoodName;
	@FromId(R.id.ivHead)
	private ImageView ivHead;
	@FromId(R.id.tvBuyAttributeTip)
	private TextView tvBuyAttributeTip;
	@FromId(R.id.tvUnitPrice)
	private TextView tvUnitPrice;
	@FromId(R.id.tvBuyCount)
	private TextView tvBuyCount;
	/**
	 * 页面参数
	 */
	private PageParam pageParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_goodcomment);
		// The cast requires that the caller started this page with a GoodCommentPage.PageParam;
		// any other parameter type throws ClassCastException here, before any view is filled.
		this.pageParam = (PageParam) this.getPageParam();
		this.setPageTitle(R.string.text_good_comment);
		// The right title text acts as the publish button; its press arrives in
		// onTitleRightButtonPressed at the end of this class.
		this.getTitlebarView().configRightText(R.string.text_comment_public);
		// This page is handed to the panel as its image delegate; picked paths come back through
		// onImagePeeked below, which passes them to the panel.
		this.ctlImagesPeeker.setImageDelegate(this);

		this.tvGoodName.setText(this.pageParam.GoodName);
		this.tvBuyAttributeTip.setText(this.pageParam.BuyAttributeTip);
		this.tvUnitPrice.setText(this.pageParam.UnitGoodPriceStr);
		this.tvBuyCount.setText(this.pageParam.BuyCountTimesStr);
		// set the head icon

		try {
			// The download is asynchronous, so the head image appears only after the response
			// arrives; the IOException declared by setIvHead is only printed.
			setIvHead(pageParam.Avatar, ivHead);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the avatar's toString as the URL, so avatar must be non-null, and fetches it with a new
	 * AsyncHttpClient; the bitmap is set into imageView from the success callback.
	 */
	private void setIvHead(Object avatar, final ImageView imageView)
			throws IOException {

		String url = avatar.toString();

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				// Decode the downloaded bytes into a bitmap
				Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
				// image, and the view then receives a null bitmap.
				imageView.setImageBitmap(bmp);
			}

			// A failed download leaves the image view as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
			}
		});

	}

	/**
	 * The panel keeps the picked paths; they are read back with getImageUris when publishing and
	 * when checking for changes.
	 */
	@Override
	protected void onImagePeeked(String path) {
		// 图片回调
		this.ctlImagesPeeker.onImagePeeked(path);
	}

	/**
	 * 点击发表按钮
	 */
	private void onPreparePublic() {
		final String inputContent = this.etInput.getText().toString();

		// Text is required even when images were picked, so images alone never get published.
		if (TextUtils.isEmpty(inputContent)) {
			this.showMessageTip(UserUtils.getUserInfo("alert_goods_comment"));
		} else {
			// 如果没有图片，则不用上传
			if (this.ctlImagesPeeker.getImageUris().size() == 0) {
				// With no images the upload step is skipped entirely, and the return keeps the
				// upload code below from running.
				this.onPublicNoImage();
				return;
			}
			
			// 图片处理
			List<String> imagesPath = this.ctlImagesPeeker.getImageUris();
			// The upload must finish first because the comment request carries the image URIs
			// returned by the server, not the local paths from the panel.
			UploadImageRequest req = new UploadImageRequest();
			req.params = new UploadImageRequest.Data();
			//设置需要上传的图片
			req.setImageAttach(imagesPath);
			//上传图片到服务端，如果成功继续走发布流程，失败则返回
			this.getRemoteSvcProxy().sendAsync(req, UploadImageResponse.class,
					new McChannelEventsDelegate<UploadImageResponse>(
							this.getSmiPageComponmentProxy()) {
						@Override
						protected void onObjectRead(UploadImageResponse data) {
							// Only a successfully read upload response continues to onPublic;
							// other outcomes go no further than the delegate.
							GoodCommentPage.this.onPublic(data);
						}
					});
		}
	}
	
	/**
	 * 当不需要上传图片时的发布
	 */
	private void onPublicNoImage(){
		List<String> list = new ArrayList<String>();
		// The text is read again from the input instead of being passed in from onPreparePublic.
		final String inputContent = this.etInput.getText().toString();

		AddCommentRequest addNoteRequest = new AddCommentRequest();
		addNoteRequest.params = new AddCommentRequest.Data();
		addNoteRequest.params.goods_id = this.pageParam.goodId;
		addNoteRequest.params.order_id = this.pageParam.orderId;
		addNoteRequest.params.content = inputContent;
		//不需要图片，设置为空list
		addNoteRequest.params.images = list;

		// Navigation waits for the tip dialog's Runnable, so the page stays open until that
		// callback runs.
		this.getRemoteSvcProxy().sendAsync(addNoteRequest, StringResponse.class,
				new McChannelEventsDelegate<StringResponse>(
						this.getSmiPageComponmentProxy()) {
					@Override
					protected void onObjectRead(StringResponse data) {
						MessageNotifyToolkit.showTipDialog(
								GoodCommentPage.this, "谢主隆恩！", new Runnable() {
									@Override
									public void run() {
										// The result is set before the order list opens and this
										// page closes, so the caller sees the completed code.
										GoodCommentPage.this.setResult(
												MCActivityBase.Params.ResultCode_Completed);
										// 页面跳转
										Intent intent = new Intent(
												GoodCommentPage.this,
												OrderListPage.class);

										OrderListPage.PageParam targetPageParam = new OrderListPage.PageParam();
										// The order list opens showing uncommented orders, with
										// its parameter passed under the smipage_param extra key.
										targetPageParam.orderType = EnumOrderType.UnCommented;
										intent.putExtra(
												"smipage_param",
												targetPageParam);
										GoodCommentPage.this
												.startActivity(intent);
										// Finishing removes this page, so backing out of the order
										// list does not return to the submitted form.
										GoodCommentPage.this.finish();
									}
								});
					}
				});
	}

	/**
	 * Same request and success path as onPublicNoImage, except that the images are the URIs from
	 * the upload response.
	 */
	private void onPublic(UploadImageResponse imgResponse) {
		final String inputContent = this.etInput.getText().toString();

		AddCommentRequest addNoteRequest = new AddCommentRequest();
		addNoteRequest.params = new AddCommentRequest.Data();
		addNoteRequest.params.goods_id = this.pageParam.goodId;
		addNoteRequest.params.order_id = this.pageParam.orderId;
		addNoteRequest.params.content = inputContent;
		addNoteRequest.params.images = imgResponse.getImageUris();

		this.getRemoteSvcProxy().sendAsync(addNoteRequest, StringResponse.class,
				new McChannelEventsDelegate<StringResponse>(
						this.getSmiPageComponmentProxy()) {
					@Override
					protected void onObjectRead(StringResponse data) {
						MessageNotifyToolkit.showTipDialog(
								GoodCommentPage.this, "谢主隆恩！", new Runnable() {
									@Override
									public void run() {
										GoodCommentPage.this.setResult(
												MCActivityBase.Params.ResultCode_Completed);
										Intent intent = new Intent(
												GoodCommentPage.this,
												OrderListPage.class);
										OrderListPage.PageParam targetPageParam = new OrderListPage.PageParam();
										targetPageParam.orderType = EnumOrderType.UnCommented;
										intent.putExtra(
												"smipage_param",
												targetPageParam);
										GoodCommentPage.this
												.startActivity(intent);
										GoodCommentPage.this.finish();
									}
								});
					}
				});
	}

	/**
	 * 页面参数
	 */
	public static class PageParam extends PageParamBase {
		/**
		 * Obtained once, at class initialization, from
		 * SMIComponmentActivity.generateNextPageRequestResponseCodeNum.
		 */
		public static final int RequestCode_CommentToGood = SMIComponmentActivity
				.generateNextPageRequestResponseCodeNum();

		public String orderId, GoodName, goodId, BuyAttributeTip,
				UnitGoodPriceStr, BuyCountTimesStr;
		/**
		 * Avatar is only used through toString as the download URL in setIvHead.
		 */
		public Object Avatar;
	}

	/**
	 * Returns true when the press is consumed. With no changes the base class decides; with
	 * changes a confirm dialog is shown and the press is consumed either way, and only the yes
	 * button, which runs the Runnable, closes the page.
	 */
	@Override
	protected boolean onUserPressBack() {
		boolean isDone = false;
		if (this.hasModified() == false) {
			isDone = super.onUserPressBack();
		} else {
			MessageNotifyToolkit.showConfirmDialog(
					this,
					"",
					this.getString(R.string.text_confirm_contentpublic_discardedit),
					this.getString(R.string.text_dlg_yes),
					this.getString(R.string.text_dlg_no),
					new Runnable() {
						public void run() {
							GoodCommentPage.this.closePage();
						};
					}, null);
			isDone = true;
		}

		return isDone;
	}

	/**
	 * 内容是否有修改
	 * 
	 * @return 是否输入过文字或添加过图片
	 */
	private boolean hasModified() {
		// Starts as modified and becomes false only when the text is empty and no image is picked;
		// for example, empty text with one image still counts as modified.
		boolean isModified = true;
		// 是否有输入过文字
		if (TextUtils.isEmpty(this.etInput.getText().toString())) {
			// 是否添加过图片
			List<String> imageUris = this.ctlImagesPeeker.getImageUris();
			if (imageUris.size() <= 0) {
				isModified = false;
			}
		}

		return isModified;
	}

	/**
	 * The right title button is the publish button configured in onCreate.
	 */
	@Override
	public void onTitleRightButtonPressed() {
		// 点击发表
		this.onPreparePublic();
	}
}
