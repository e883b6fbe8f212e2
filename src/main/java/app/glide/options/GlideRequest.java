/*
 * Wraps Glide's RequestBuilder so that every chained load and option call hands back a
 * GlideRequest instead of the base builder type, which keeps fluent chains typed for callers. Each
 * override passes its arguments unchanged to the superclass and casts the result back to
 * GlideRequest<TranscodeType>. No state is held here beyond what RequestBuilder and
 * BaseRequestOptions already keep. A chain usually picks a model with one of the load overloads,
 * adds options such as placeholders, transformations and cache strategy, and then hands the
 * builder to a target through inherited methods. Only getDownloadOnlyRequest builds a fresh
 * instance, copying this builder under a File result type.
 */
package app.glide.options;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} whose chained calls all return {@code GlideRequest}.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the {@link
 *     com.bumptech.glide.request.target.Target}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {

  /**
   * Copies the settings of an existing builder into a new one that delivers transcodeClass, so the
   * model and options already chosen carry over while the result type changes.
   */
  public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Starting point for a fresh request: it binds the shared Glide instance, the RequestManager
   * whose lifecycle governs the request, the class the caller wants back, and the context used to
   * resolve resources.
   */
  public GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Accepts any model that has a loader registered with Glide. The typed overloads below narrow
   * the argument but set the same model state. A null model shows the fallback drawable if one is
   * set, otherwise the error drawable.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // The cast relies on the superclass returning this object or a copy with the same runtime
    // class. If it ever returned a plain RequestBuilder, this line would throw ClassCastException,
    // and every override below shares that dependency.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // A Bitmap model is already decoded, so Glide does not write it to the disk cache.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * Boxed Integer rather than int, so a null model can reach the superclass. The annotations let
   * lint check that the id names a drawable or raw resource.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // The array is read as encoded image bytes, not as raw pixels.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * The builder passed here starts only after the primary request fails. Passing null clears an
   * error request set earlier.
   */
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  /**
   * Replaces any listeners already set, so calling it after addListener discards the ones that
   * were added.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /** @see BaseRequestOptions#clone() */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Lets one partly configured builder branch into several requests. Later changes to the copy
    // do not feed back into this builder.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  /**
   * The wildcard lets a transition written for a supertype, such as Drawable, serve a request
   * whose resource is a subclass of it.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * Appends to the listeners already registered instead of replacing them.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options onto this builder's. Values set explicitly in requestOptions win
    // over ones already present.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @SafeVarargs
  @NonNull
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  /**
   * Starts the thumbnail request alongside the main one and shows its result until the main
   * resource arrives.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> thumbnail) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnail);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads the same model at a fraction of the target size. For example, 0.25 against a 400x400
    // target loads a 100x100 thumbnail.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> getDownloadOnlyRequest() {
    // Builds a new instance instead of casting, because the result type changes to File. The apply
    // call resolves to this class's override, so its result is already GlideRequest<File>.
    return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @CheckResult
  @NonNull
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  /** @see BaseRequestOptions#sizeMultiplier(float) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(
      @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // Scales the size at which the resource is loaded. For example, 0.5 against a 300x200 view
    // decodes at 150x100.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  /** @see BaseRequestOptions#theme(Resources.Theme) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  /** @see BaseRequestOptions#placeholder(Drawable) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  /** @see BaseRequestOptions#placeholder(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  /** @see BaseRequestOptions#fallback(Drawable) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // Shown when the model is null, as distinct from the error drawable, which is shown when a
    // load fails.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  /** @see BaseRequestOptions#fallback(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  /** @see BaseRequestOptions#frame(long) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    // The frame time is in microseconds, so a frame two seconds into a video is requested as
    // 2000000.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  /** @see RequestBuilder#error(Drawable) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  /** @see RequestBuilder#error(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    // Sets a drawable to show on failure. Unlike error(RequestBuilder), this starts no second
    // load.
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  /** @see BaseRequestOptions#skipMemoryCache(boolean) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    // True keeps this resource out of the in-memory cache on both lookup and store. The disk cache
    // still follows diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  /** @see BaseRequestOptions#override(int, int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Loads at this pixel size instead of measuring the target view.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  /** @see BaseRequestOptions#override(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int size) {
    // Uses one value for both sides, so override(300) acts like override(300, 300).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  /** @see BaseRequestOptions#signature(Key) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // Mixed into cache keys, so changing the signature makes earlier cached entries miss and
    // forces a fresh load.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  /** @see BaseRequestOptions#timeout(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
    // The timeout is in milliseconds.
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  /** @see BaseRequestOptions#optionalCenterCrop() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional form skips resource types that have no matching transformation. The required
    // form below fails for them instead.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /** @see BaseRequestOptions#centerCrop() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    // Scales the image to fill the target, then crops the overflow. For example, a 400x200 image
    // for a 100x100 target scales to 200x100, and 50 pixels are cut from each side.
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /** @see BaseRequestOptions#optionalFitCenter() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /** @see BaseRequestOptions#fitCenter() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    // Scales the image to fit wholly inside the target while keeping its aspect ratio. For
    // example, a 400x200 image for a 100x100 target becomes 100x50.
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /** @see BaseRequestOptions#optionalCenterInside() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /** @see BaseRequestOptions#centerInside() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    // Acts like fitCenter but never scales up. For example, a 50x50 image for a 100x100 target
    // stays 50x50.
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /** @see BaseRequestOptions#optionalCircleCrop() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /** @see BaseRequestOptions#circleCrop() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to the largest centered circle and leaves the corners transparent.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /** @see BaseRequestOptions#transform(Transformation) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /** @see BaseRequestOptions#transform(Transformation...) */
  @CheckResult
  @SuppressWarnings({"unchecked", "varargs"})
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    // Applies the transformations in the given order, each one working on the output of the one
    // before it.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /** @see BaseRequestOptions#optionalTransform(Transformation) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /** @see BaseRequestOptions#optionalTransform(Class, Transformation) */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    // Registers the transformation only for resourceClass, leaving other resource types untouched.
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  /** @see BaseRequestOptions#transform(Class, Transformation) */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  /** @see BaseRequestOptions#dontTransform() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears the transformations set so far on this builder.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /** @see BaseRequestOptions#dontAnimate() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /** @see BaseRequestOptions#set(Option, Object) */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option, @NonNull Y value) {
    // Stores the value under the option. Calling it again with the same option replaces the
    // earlier value.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  /** @see BaseRequestOptions#decode(Class) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    // Limits decoding to resources assignable to the given class.
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  /** @see BaseRequestOptions#disallowHardwareConfig() */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Hardware bitmaps keep their pixels in graphics memory, so code that reads or draws them in
    // software needs this option.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /** @see BaseRequestOptions#format(DecodeFormat) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /** @see BaseRequestOptions#useUnlimitedSourceGeneratorsPool(boolean) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /** @see BaseRequestOptions#useAnimationPool(boolean) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  /** @see BaseRequestOptions#onlyRetrieveFromCache(boolean) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // True makes the request fail instead of fetching the source when no cached copy exists.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  /** @see BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    // Chooses which forms of the resource, original or transformed, are written to and read from
    // the disk cache.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /** @see BaseRequestOptions#priority(Priority) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  /** @see BaseRequestOptions#encodeFormat(Bitmap.CompressFormat) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /** @see BaseRequestOptions#encodeQuality(int) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Applied when transformed bitmaps are encoded to the disk cache, within 0 to 100.
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  /** @see BaseRequestOptions#downsample(DownsampleStrategy) */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    // Sets how decoding shrinks a large source toward the requested size before any
    // transformations run.
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }
}
