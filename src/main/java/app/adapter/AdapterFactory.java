/*
 * Declares a factory that builds a Service from a context, or a Proxy from a config, given the
 * class to create.
 */
package app.adapter;

import context.ServiceContext;

import service.Service;

import proxy.Proxy;
import proxy.ServiceConfig;

/**
 * Creates service and proxy instances.
 */
public interface AdapterFactory {
    Service createService(ServiceContext serviceContext, Class serviceCls);

    Proxy createProxy(ServiceConfig config, Class proxyCls);
}
