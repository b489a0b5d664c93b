/*
 * Bridges this app to AutoExecutorService over IPC. Every outgoing message goes through
 * serviceHandler. sendTaskInfo and runWhenConnected start a connection and queue their work in
 * pendingTasks when disconnected; the listener, cancel, class-name and disconnect methods do
 * nothing unless serviceConnector reports connected. When the connection is reported,
 * serviceCallback attaches the connector to the IpcChannel chosen by classHash, registers
 * serviceHandler under the accessibility service's class name, and runs the queue in insertion
 * order. Messages carry integer codes 10001 to 10003 and, where needed, a Bundle keyed by
 * "class_name" and "description".
 */
package com.ucweb.master.base.androidsettings.auto;

import android.os.Bundle;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.ipc.IpcChannel;
import com.ucweb.base.ipc.ServiceConnector;
import com.ucweb.base.ipc.MessageReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoExecutorController
{
    /**
     * Key for this controller's IpcChannel. It comes from the class name, so every
     * instance shares the same entry.
     */
    static final int classHash = AutoExecutorController.class.getName().hashCode();
    /**
     * Work held until the connection is reported. It is null whenever nothing is queued, created
     * by the first addPendingTask, and reset to null after serviceCallback runs it.
     */
    List<Runnable> pendingTasks;
    /**
     * Bound to AutoExecutorService. Its isConnected() decides whether a call acts now, is queued,
     * or is dropped.
     */
    ServiceConnector serviceConnector;
    /**
     * Sends every outgoing message and is itself the receiver registered on the channel. Its
     * onReceive ignores whatever arrives.
     */
    MessageReceiver serviceHandler;
    
    // Registers the handler once the service is bound and runs the tasks queued while connecting.
    private ActionListener serviceCallback = new ActionListener()
    {
        @Override
        public final void onAction()
        {
            IpcChannel.get(classHash).attachConnector(serviceConnector);
            // addListener registers only while serviceConnector reports connected. If it does not
            // report connected at this point, serviceHandler is not registered.
            addListener(AutoExecutorAccessibilityService.class.getName(), serviceHandler);
            if (pendingTasks != null)
            {
                Iterator<Runnable> it = pendingTasks.iterator();
                while (it.hasNext())
                {
                    ((Runnable)it.next()).run();
                }
                // Cleared after the loop, so each queued task runs once and a later disconnection
                // starts a fresh queue.
                pendingTasks = null;
            }
        }
    }; 

    private AutoExecutorController()
    {
        serviceConnector = new ServiceConnector(AutoExecutorService.class);
        serviceHandler = new MessageReceiver(false) {
            @Override
            public final void onReceive(int what, int arg1, Bundle data)
            {
            }
        };
    }

    private void connectService()
    {
        // The callback is added before connect(), so it is already in place when the connection is
        // reported.
        serviceConnector.getListeners().addListener(serviceCallback);
        serviceConnector.connect();
    }
    private void addPendingTask(Runnable r)
    {
        if (pendingTasks == null)
        {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(r);
    }
    
    public static boolean isAccessibilityServiceRunning()
    {
        return AutoExecutorAccessibilityService.isRunning();
    }
    
    /**
     * While disconnected, the handler is neither registered nor queued; the call is simply
     * dropped.
     */
    public final void addListener(String className, MessageReceiver handler)
    {
        if (serviceConnector.isConnected())
        {
            IpcChannel.get(classHash).registerReceiver(className, handler);
        }
    }

    public final void removeListener(MessageReceiver handler)
    {
        if (serviceConnector.isConnected())
        {
            IpcChannel.get(classHash).unregisterReceiver(handler);
        }
    }

    /**
     * Does nothing if not connected, and pendingTasks is left as it is.
     */
    public final void disconnectService()
    {
        if (serviceConnector.isConnected())
        {
            serviceConnector.disconnect();
        }
    }

    public final void sendTaskInfo(final String className, final String tips)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("class_name", className);
        bundle.putString("description", tips);
        // While disconnected, the bundle is captured and sent from the queue once serviceCallback
        // runs.
        if (!serviceConnector.isConnected())
        {
            // Each call made before the connection is reported queues another send. Several task
            // infos sent while connecting are therefore delivered in call order once connected.
            connectService();
            addPendingTask(new Runnable(){
                @Override
                public final void run()
                {
                    serviceHandler.send(10003, 0, bundle);
                }
            });
        } else {
        serviceHandler.send(10003, 0, bundle);
        }
    }

    /**
     * Unlike sendTaskInfo, a cancel made while disconnected is dropped rather than queued.
     */
    public final void sendCancel()
    {
        if (serviceConnector.isConnected())
        {
            serviceHandler.send(10002, 0, null);
        }
    }

    /**
     * Sends code 10001 with only "class_name" set, and is dropped when disconnected.
     */
    public final void reportClassName(String name)
    {
        if (serviceConnector.isConnected())
        {
            Bundle bundle = new Bundle();
            bundle.putString("class_name", name);
            serviceHandler.send(10001, 0, bundle);
        }
    }

    /**
     * Returns true when r ran immediately on the calling thread. Returns false when r was queued
     * to run from serviceCallback after connecting.
     */
    public final boolean runWhenConnected(Runnable r)
    {
        boolean applied;
        if (serviceConnector.isConnected())
        {
            r.run();
            applied = true;
        }
        else
        {
            connectService();
            addPendingTask(r);
            applied = false;
        }
        return applied;
    }
    
}
