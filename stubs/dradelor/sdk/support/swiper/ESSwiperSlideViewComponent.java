package dradelor.sdk.support.swiper;

/**
 * Stand-in for the JS engine's view component ESSwiperSlideViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESSwiperSlideViewComponent extends standin.PlainEsComponent {
}
