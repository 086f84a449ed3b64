/*
 * Stateless scope marker; the constructor keeps no reference to its service.
 */
package app.di.module;

import android.app.Service;

public class ServiceModule {

    public ServiceModule(Service service){}

}
