package dradelor.sdk.support.player.manager.interceptor;

import dradelor.sdk.support.player.manager.producers.Consumer;
import dradelor.sdk.support.player.manager.producers.ProducerContext;

/**
 * T is the item being played. An interceptor that returns true keeps the consumer and later
 * resumes the flow itself, as ADPlayerManager does with onNewResult.
 */
public interface Interceptor<T> {

    /**
     * 开流前的拦截器，在这里判断和处理是否可以开放
     *
     * @return true：拦截事件 false：不拦截事件，继续向下走
     */
    boolean preIntercept(T item, ProducerContext producerContext, Consumer<T> consumer);

    /**
     * 开流后的拦截器，在这里判断和处理是否可以开放
     *
     * @param consumer 准备开发给的消费者
     * @return true：拦截事件 false：不拦截事件，继续向下走
     */
    boolean intercept(T item, ProducerContext producerContext, Consumer<T> consumer);

    /**
     * 暂停时的拦截器
     *
     * @param consumer 准备开发给的消费者
     * @return true：拦截事件 false：不拦截事件，继续向下走
     */
    boolean pausedIntercept(T item, ProducerContext producerContext, Consumer<T> consumer);

    /**
     * 正常播放完成
     *
     * @param consumer 准备开发给的消费者
     * @return true：拦截事件 false：不拦截事件，继续向下走
     */
    boolean postIntercept(T item, ProducerContext producerContext, Consumer<T> consumer);
}
