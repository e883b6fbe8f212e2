/*
 * Mirrors the inherited request-options builder, so that every chained call returns
 * GlideRequestOptions rather than the base type and a chain keeps the subclass type to its end.
 * Each override only delegates to the superclass and casts the result; none adds fields or checks.
 * The casts rely on the inherited builders returning either this instance or a copy made through
 * clone(), and clone() here keeps the runtime class. GlideRequestManager.setRequestOptions uses
 * apply() on a fresh instance to convert plain RequestOptions into this type.
 */
package app.glide.options;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable{

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Merges the settings of other into this options object and returns the result;
        // GlideRequestManager.setRequestOptions depends on it to copy a plain RequestOptions into
        // this type.
        return (GlideRequestOptions) super.apply(other);
    }

    @CheckResult @NonNull @SafeVarargs
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @Override
    public GlideRequestOptions lock() {
        // Unlike the chained builders, lock is not marked @CheckResult, so calling it only for its
        // effect on this instance draws no lint warning.
        return (GlideRequestOptions) super.lock();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult @NonNull
    @Override
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // The shared type parameter ties the option to its value at compile time: an
        // Option<Integer> accepts only an Integer value.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        // Object.clone makes a copy of the same runtime class, so the cast to GlideRequestOptions
        // holds for any instance of this final class.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public GlideRequestOptions autoClone() {
        // Like lock, this method has no @CheckResult, so it can be called for its effect without
        // using the return value.
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The IntRange annotation only flags out-of-range constants during lint; this method
        // passes quality to the superclass unchanged, so 150 reaches the superclass as 150.
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult @NonNull
    @Override
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult @NonNull
    @Override
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Y ties the resource class to the transformation, so a Transformation<Bitmap> can only be
        // registered together with Bitmap.class.
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult @NonNull @SafeVarargs
    @Override
    @Deprecated
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Needs final for the same @SafeVarargs rule as transform(Transformation...), and forwards
        // to the deprecated superclass method.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions override(int width, int height) {
        // Both dimensions go to the superclass as given; no check on their sign or size happens in
        // this override.
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions timeout(@IntRange(from = 0L) int timeout) {
        // The IntRange from 0 is a lint hint only; a negative timeout is passed through to the
        // superclass unchanged.
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions override(int size) {
        // A single size requests a square target: override(300) asks for the same 300 by 300 size
        // as override(300, 300).
        return (GlideRequestOptions) super.override(size);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions frame(@IntRange(from = 0L) long frameTimeMicros) {
        // The long value must not be negative according to its annotation, but this method
        // forwards it without checking.
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The FloatRange of 0.0 to 1.0 is a lint hint; a multiplier of 0.5 on a 400 by 300 target
        // asks for a 200 by 150 image.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        // Passing false takes the memory-cache skip back out of these options, because the flag is
        // forwarded as given.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult @NonNull
    @Override
    public GlideRequestOptions optionalFitCenter() {
        // Last of the cast-only overrides; like the others, it depends on the superclass returning
        // this instance or a clone of it.
        return (GlideRequestOptions) super.optionalFitCenter();
    }
}
