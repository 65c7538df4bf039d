/*
 * Full-screen image preview that can open with a shared-element zoom from a thumbnail. The PicInfo
 * travels in the "pic" extra; initData stores it, initLayout binds the zoomable ImageViewPlus to
 * the Fresco drawee view, and initViews then loads a local file or a URL into that drawee. A
 * loading dialog shows while the request runs, and the screen closes with a toast when there is
 * nothing to show or the download fails. Back and taps on the image finish after the return
 * transition.
 */
package com.hikvision.park.common.activity;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.imageviewplus.view.ImageViewPlus;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.PicInfo;
import com.hikvision.park.common.base.BaseActivity;

import java.util.List;

public class LargeImageActivity extends BaseActivity {

    /**
     * Set only by initData; while it is null the screen is already finishing.
     */
    private PicInfo picInfo;

    private ImageViewPlus imageView;

    private SimpleDraweeView draweeView;

    /**
     * 可以转场的大图预览
     *
     * @param activity
     * @param picInfo
     * @param fromView 转场缩略图
     */
    public static void startWithTransition(Activity activity, PicInfo picInfo,
                                           ImageView fromView) {
        Intent intent = new Intent(activity, LargeImageActivity.class);
        intent.putExtra("pic", picInfo);
        Bundle bundle = null;
        // The transition runs only with a thumbnail on Lollipop or later; otherwise bundle stays
        // null and startActivity opens the screen without animation.
        if (fromView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // When the shared-element transition ends, each shared view on the calling screen is
            // set back to VISIBLE.
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames,
                                               List<View> sharedElements,
                                               List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(sharedElementNames,
                            sharedElements, sharedElementSnapshots);
                    for (View view : sharedElements) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The thumbnail's transition name and the name given to makeSceneTransitionAnimation
            // are both "image".
            fromView.setTransitionName("image");
            bundle = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, fromView, "image")
                    .toBundle();
        }
        activity.startActivity(intent, bundle);
    }

    /**
     * - 图片空
     * - 加载失败
     * - 加载 loading
     *
     * @param mainUri
     */
    private void loadImage(Uri mainUri) {
        // A null URI closes the screen with the no-image toast instead of sending a request.
        if (mainUri == null) {
            finishWithNoImage();
            return;
        }
        // Progressive rendering lets a progressive JPEG appear in stages while it downloads.
        final ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(mainUri)
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request);

        AbstractDraweeController ctrl =
                controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        hideLoading();
                        finishWithError(throwable);
                    }

                    @Override
                    public void onRelease(String id) {
                        hideLoading();
                    }

                    // The listener ties the loading dialog to the request: onSubmit shows it, and
                    // failure, release and the final image each hide it.
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        showLoading(getString(R.string.loading_hard), true);

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                Animatable animatable) {
                        hideLoading();
                        // The float cast keeps the ratio fractional, so a 1200x800 image gives 1.5
                        // rather than the integer 1.
                        draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo
                                .getHeight());
                    }
                }).build();
        draweeView.setController(ctrl);
    }

    private void bindAndLoad() {
        imageView.setOnClickListener(view -> onBackPressed());

        // A local file is preferred over a URL; with neither, the screen closes.
        if (picInfo.hasFile()) {
            loadImage(Uri.fromFile(picInfo.getFile()));
        } else if (picInfo.hasPictureUrl()) {
            loadImage(Uri.parse(picInfo.getPictureUrl()));
        } else {
            finishWithNoImage();
        }
    }

    private void finishWithNoImage() {
        ToastUtils.showShortToast(this, getString(R.string.img_null), false);
        finish();
    }

    private void finishWithError(Throwable throwable) {
        // The toast text is the failure string, a space, then the throwable's message.
        ToastUtils.showShortToast(this,
                getString(R.string.download_floor_pic_failed) + " " + throwable
                        .getMessage(), false);
        finish();
    }

    /**
     * Starts the preview with no thumbnail, so no transition plays.
     */
    public static void start(Activity activity, PicInfo picInfo) {
        startWithTransition(activity, picInfo, null);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_large_image);
        imageView = findViewById(R.id.image_view_plus);
        draweeView = findViewById(R.id.simple_drawee_view);
        // Binds the zoomable view to the drawee that loadImage later fills.
        imageView.bindDraweeView(draweeView);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // Reads picInfo, which initData has set unless it closed the screen.
        if (picInfo != null) {
            bindAndLoad();
        }
    }

    @Override
    protected void initData() {
        // The local picInfo shadows the field, which is assigned only after the null check.
        PicInfo picInfo = (PicInfo) getIntent().getSerializableExtra("pic");
        if (picInfo == null) {
            finishWithNoImage();
            return;
        }
        this.picInfo = picInfo;
    }


    @Override
    public void onBackPressed() {
        // The loading dialog is hidden first; finishAfterTransition plays the return transition
        // where the platform supports it and otherwise just finishes.
        hideLoading();
        ActivityCompat.finishAfterTransition(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter and return shared-element transitions both use DraweeTransition with center
        // crop at both ends, so the image scales the same way as it moves in and out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScalingUtils.ScaleType actualScaleType = ScalingUtils.ScaleType.CENTER_CROP;
            ScalingUtils.ScaleType fadeInScaleType = ScalingUtils.ScaleType.CENTER_CROP;
            TransitionSet sharedElementTransition = DraweeTransition.createTransitionSet(
                    actualScaleType, fadeInScaleType);

            getWindow().setSharedElementEnterTransition(sharedElementTransition);
            getWindow().setSharedElementReturnTransition(sharedElementTransition);
        }
    }
}
