package standin;

/** Stand-in: the services the local server answers for (see LocalServer); each area registers its own. */
final class Services {
    private Services() {
    }

    static void registerAll(LocalServer server) {
        ReportServices.register(server);
        AnalyticsServices.register(server);
        NetServices.register(server);
        AdServices.register(server);
        PayServices.register(server);
        EngineServices.register(server);
    }
}
