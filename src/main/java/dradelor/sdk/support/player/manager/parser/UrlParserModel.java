/*
 * Holds parsing state for one URL: provider parameters and the support flag are fixed at
 * construction, while urlContent and extra have setters so that results can be filled in
 * afterwards. The Builder supplies no defaults, so unset fields stay null and support stays false.
 * VideoUrlModel.Builder uses an instance with support false as its default parser.
 */
package dradelor.sdk.support.player.manager.parser;

/**
 * Description: {@link IUrlParser} Model
 */
public class UrlParserModel implements IUrlParser {
    /**
     * Mutable so that content can be attached after construction through setUrlContent.
     */
    private IUrlContent urlContent;
    private final IUrlProviderParams providerParams;
    private final boolean support;
    /**
     * Mutable through setExtra and passed back unchanged by getExtra.
     */
    private Object extra;

    public UrlParserModel(Builder builder) {
        this.urlContent = builder.urlContent;
        this.providerParams = builder.providerParams;
        this.support = builder.support;
        this.extra = builder.extra;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public IUrlProviderParams getProviderParams() {
        return providerParams;
    }

    @Override
    public IUrlContent getUrlContent() {
        return urlContent;
    }

    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public void setUrlContent(IUrlContent urlContent) {
        this.urlContent = urlContent;
    }

    @Override
    public boolean support() {
        // Fixed at build time; there is no setter on the model.
        return support;
    }

    @Override
    public String toString() {
        return "UrlParserModel{" +
                "urlContent=" + urlContent +
                ", urlProviderParams=" + providerParams +
                ", support=" + support +
                ", extra=" + extra +
                '}';
    }

    public static class Builder {
        private IUrlContent urlContent;
        private IUrlProviderParams providerParams;
        /**
         * Defaults to false, the Java default for boolean, when setSupport is never called.
         */
        private boolean support;
        private Object extra;

        /**
         * No validation is done; every field may be left null.
         */
        public UrlParserModel build() {
            return new UrlParserModel(this);
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setSupport(boolean support) {
            this.support = support;
            return this;
        }

        public Builder setUrlContent(IUrlContent urlContent) {
            this.urlContent = urlContent;
            return this;
        }

        public Builder setUrlProviderParams(IUrlProviderParams providerParams) {
            this.providerParams = providerParams;
            return this;
        }
    }
}
