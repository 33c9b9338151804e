/*
 * Turns a parsed Notification into persisted Flow and FlowStep state, inside one Hibernate
 * transaction per notification. processNotification finds or creates the flow by process id, then
 * finds or creates the step by its five identifying properties. It then dispatches on status: -1
 * starts the step, 0 ends it, and a positive value ends it with that value as a failure code. The
 * FlowStepRef for the process type, interface and service decides whether a start or end also
 * starts or ends the whole flow. The DAOs are shared static singletons, and every save runs within
 * the transaction begun here.
 */
package org.ow2.petals.flowwatch.notification;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepRef;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepRefDAO;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

public class NotificationProcessor {

    private Logger logger = Logger.getLogger(NotificationProcessor.class);

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static NotificationProcessor instance;

    private static FlowDAO flowDAO = FlowDAO.getInstance();
    private static FlowStepDAO flowStepDAO = FlowStepDAO.getInstance();
    private static FlowStepRefDAO flowStepRefDAO = FlowStepRefDAO.getInstance();

    private NotificationProcessor() {
        super();
    }

    /**
     * @return the instance
     */
    public static NotificationProcessor getInstance() {
        if (instance == null) {
            instance = new NotificationProcessor();
        }
        return instance;
    }

    public void processNotification(final Notification notification) throws NotificationProcessingException {
        // A null notification still passes this check and reaches the try block, which throws and
        // rolls back. A notification with no process id is only logged and dropped, without
        // opening a transaction.
        if ((notification == null) || isValidNotification(notification)) {
            // The DAOs use this same session factory, so their saves below take part in the
            // transaction begun on this session.
            final Session session = HibernateUtils.getSessionFactory().getCurrentSession();
            final Transaction tx = session.beginTransaction();
            try {
                if (notification == null) {
                    throw new NotificationProcessingException("Can't process a null notification");
                }

                // Create the flow if the flow doesn't exist already
                Flow flow = null;
                // The flow is looked up by process id only, so later notifications of the same
                // process reuse the flow the first one created, whatever their status.
                if (!isProcessAlreadyCreated(notification)) {
                    flow = createFlow(notification);
                } else {
                    flow = retrieveProcess(notification);
                }
                // Create the flow step if the flowStep doesn't exist already
                FlowStep flowStep = null;
                // A new step is linked to the flow resolved just above, which is why the flow must
                // be resolved first.
                if (!isStepAlreadyCreated(notification)) {
                    flowStep = createFlowStep(notification, flow);
                } else {
                    flowStep = retrieveFlowStep(notification);
                }
                // Process the notification: -1 is a start, 0 an end, positive values a failure
                switch (notification.getStatus()) {
                    case -1:
                        processStartNotif(notification, flow, flowStep);
                        break;
                    case 0:
                        processEndNotif(notification, flow, flowStep);
                        break;
                    // For example, status 3 ends the step with status 3 and leaves the flow as it
                    // is, while status -2 throws and the whole transaction rolls back.
                    default:
                        if (notification.getStatus() < -1) {
                            throw new NotificationProcessingException("Try to process an unsupported notif status: "
                                    + notification.getStatus());
                        }
                        processFailureNotif(notification, flow, flowStep);
                        break;
                }
                // Reached only when every save above succeeded. Each catch below rolls back and
                // rethrows, so the caller sees the original error.
                tx.commit();
            } catch (final RuntimeException e) {
                // Rolls back through the current session's transaction, the same one tx refers to.
                HibernateUtils.getSessionFactory().getCurrentSession().getTransaction().rollback();
                throw e;
            } catch (final NotificationProcessingException e) {
                HibernateUtils.getSessionFactory().getCurrentSession().getTransaction().rollback();
                throw e;
            }
        }
    }

    /**
     * A process id that is null or empty makes the notification invalid; no other field is checked
     * here.
     */
    private boolean isValidNotification(final Notification notification) {
        boolean validated = true;
        final String processPath = notification.getProcessId();
        if ((processPath == null) || "".equals(processPath)) {
            logger.warn("Notification not persisted: processPath not defined");
            validated = false;
        }
        return validated;
    }

    /**
     * A failure closes only the step; the flow keeps its status and end date.
     */
    private void processFailureNotif(final Notification notification, final Flow flow, final FlowStep flowStep)
            throws NotificationProcessingException {
        this.endFlowStep(flowStep, notification);
    }

    private FlowStep retrieveFlowStep(final Notification notification) {
        return flowStepDAO.loadByFlowIdAndMeProps(notification.getProcessId(),
                notification.getMeUUID(), notification.getInterfaceName(), notification.getServiceName(),
                notification.getEndpointName());
    }

    /**
     * The step is closed first. If the reference marks this interface and service as the flow's
     * end step, the flow then takes the same status 0 and end date.
     */
    private void processEndNotif(final Notification notification, final Flow flow, final FlowStep flowStep)
            throws NotificationProcessingException {
        this.endFlowStep(flowStep, notification);
        if (this.isFlowEndStep(notification)) {
            this.endFlow(flow, notification);
        }
    }

    /**
     * Throws when no reference step exists for the process type, interface and service. An end
     * notification for an undeclared step therefore rolls back everything, including a flow or
     * step just created.
     */
    private boolean isFlowEndStep(final Notification notification) throws NotificationProcessingException {
        final FlowStepRef flowStepRef = flowStepRefDAO.loadByFlowTypeIntNameServName(notification.getProcessType(),
                notification.getInterfaceName(), notification.getServiceName());
        if (flowStepRef == null) {
            throw new NotificationProcessingException("No step referentiel defined for the given process type '"
                    + notification.getProcessType() + "', service name '" + notification.getServiceName()
                    + "' and interface name'" + notification.getInterfaceName());
        }
        return flowStepRef.isFlowEndStep();
    }

    private Flow retrieveProcess(final Notification notification) {
        return flowDAO.find(notification.getProcessId());
    }

    /**
     * The end date comes from the notification, not from the time of processing.
     */
    private void endFlow(final Flow flow, final Notification notification) {
        flow.setStatus(notification.getStatus());
        flow.setEndDate(notification.getNotifDate());
        flowDAO.save(flow);
    }

    /**
     * A flow that already has an end date keeps its status, so a start notification arriving after
     * the end does not reset it to running. The start date is overwritten in both cases.
     */
    private void startFlow(final Flow flow, final Notification notification) {
        if (flow.getEndDate() == null) {
            flow.setStatus(-1);
        }
        flow.setStartDate(notification.getNotifDate());
        flowDAO.save(flow);
    }

    /**
     * The status is 0 for a normal end or the positive failure code, and it is copied as it
     * stands.
     */
    private void endFlowStep(final FlowStep flowStep, final Notification notification) {
        flowStep.setStatus(notification.getStatus());
        flowStep.setEndDate(notification.getNotifDate());
        flowStepDAO.save(flowStep);
    }

    /**
     * Follows the same status rule as startFlow, and the step also takes the notification's
     * parameters.
     */
    private void startFlowStep(final FlowStep flowStep, final Notification notification) {
        if (flowStep.getEndDate() == null) {
            flowStep.setStatus(-1);
        }
        flowStep.setStartDate(notification.getNotifDate());
        flowStep.setParameters(notification.getParams());
        flowStepDAO.save(flowStep);
    }

    /**
     * The step is always started, but the flow is started only when the reference marks this step
     * as the flow's start.
     */
    private void processStartNotif(final Notification notification, final Flow flow, final FlowStep flowStep)
            throws NotificationProcessingException {
        this.startFlowStep(flowStep, notification);
        if (this.isFlowStartStep(notification)) {
            this.startFlow(flow, notification);
        }
    }

    /**
     * Does the same lookup and raises the same error as isFlowEndStep, but reads the start flag
     * instead.
     */
    private boolean isFlowStartStep(final Notification notification) throws NotificationProcessingException {
        final FlowStepRef flowStepRef = flowStepRefDAO.loadByFlowTypeIntNameServName(notification.getProcessType(),
                notification.getInterfaceName(), notification.getServiceName());
        if (flowStepRef == null) {
            throw new NotificationProcessingException("No step referentiel defined for the given process type '"
                    + notification.getProcessType() + "', service name '" + notification.getServiceName()
                    + "' and interface name'" + notification.getInterfaceName());
        }
        return flowStepRef.isFlowStartStep();
    }

    /**
     * Runs the same query as retrieveFlowStep, so an existing step is loaded twice per
     * notification.
     */
    private boolean isStepAlreadyCreated(final Notification notification) {
        final FlowStep flowStep = flowStepDAO.loadByFlowIdAndMeProps(notification.getProcessId(),
                notification.getMeUUID(), notification.getInterfaceName(), notification.getServiceName(),
                notification.getEndpointName());
        return flowStep != null;
    }

    /**
     * The status starts at -1 even for an end or failure notification. The start date stays unset
     * until a start notification for the flow's start step arrives.
     */
    private Flow createFlow(final Notification notification) {
        final Flow flow = new Flow();
        flow.setId(notification.getProcessId());
        flow.setType(notification.getProcessType());
        flow.setStatus(-1);
        flowDAO.save(flow);
        return flow;
    }

    /**
     * Dates, status and parameters are left for startFlowStep or endFlowStep, which
     * processNotification runs right after this.
     */
    private FlowStep createFlowStep(final Notification notification, final Flow flow) {
        final FlowStep flowStep = new FlowStep();
        flowStep.setEndpointName(notification.getEndpointName());
        flowStep.setInterfaceName(notification.getInterfaceName());
        flowStep.setServiceName(notification.getServiceName());
        flowStep.setMeUUID(notification.getMeUUID());
        flowStep.setFlow(flow);
        flowStepDAO.save(flowStep);
        return flowStep;
    }

    /**
     * Uses the process id as the Flow key, matching createFlow, which stores it as the id.
     */
    private boolean isProcessAlreadyCreated(final Notification notification) {
        final Flow flow = flowDAO.find(notification.getProcessId());
        return flow != null;
    }

}
