package com.zalvelor.networkbooster.manager;

/**
 * 粒子类，包含自身一些比如位置，大小，颜色等属性，还包含一个advance()方法用去控制自身的运动
 */
final class ExplosionParticle {
    float x, y;// x，y坐标
    float radius;// 半径
    int  color;// 颜色
    float alpha;// 透明度
    float startFraction;
    float endFraction;
    ExplosionAnimator animator;

    public final void advance(float factor) {
        // 按照factor变动进度更新例子的运动状态
        float normalization = factor / 1.4f;
        // After factor is divided by 1.4, a particle outside the window from startFraction to 1 -
        // endFraction is hidden and not moved.
        if (normalization < startFraction || normalization > 1f - endFraction) {
            alpha = 0f;
            return;
        }

        // 透明度计算：前70%显示，后30%逐渐消失
        float alphaProgress = (normalization - startFraction) / (1f - startFraction - endFraction);
        // Full opacity for the first 70% of the window, then a linear fade; for example, progress
        // 0.85 gives 1 - 0.15/0.30 = 0.5.
        alpha = 1f - (alphaProgress < 0.70f ? 0 : (alphaProgress - 0.70f) / 0.30f);

        // Needs bounds at least 1 pixel wide and 3 tall, since Random.nextInt rejects a zero
        // bound.
        x += animator.random.nextInt(animator.bounds.width()) *factor * (animator.random.nextFloat() - 0.5f);
        y += animator.random.nextInt(animator.bounds.height() / 3) *factor;

        radius -= animator.random.nextInt(2) * factor;

        // Also caps alpha at (1 - factor) times a random value from 1 to 2, so alpha reaches 0 at
        // factor 1.
        alpha = Math.max(0f, Math.min(alpha, (1f - factor) * (animator.random.nextFloat() + 1f)));

    }
}
