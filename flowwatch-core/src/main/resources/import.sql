insert into FlowRef (type) values (1)
insert into FlowRef (type) values (2)
insert into FlowStepRef (flowref_id, interfaceName, serviceName, flowStartStep, flowEndStep) select id, 'Interface1', 'Service1', true, false from FlowRef
insert into FlowStepRef (flowref_id, interfaceName, serviceName, flowStartStep, flowEndStep) select id, 'Interface2', 'Service2', false, false from FlowRef
insert into FlowStepRef (flowref_id, interfaceName, serviceName, flowStartStep, flowEndStep) select id, 'Interface3', 'Service3', false, false from FlowRef
insert into FlowStepRef (flowref_id, interfaceName, serviceName, flowStartStep, flowEndStep) select id, 'Interface4', 'Service4', false, true from FlowRef
insert into FlowStepErrorRef (flowstepref_id, errorCode) select s.id, 1 from FlowStepRef s join FlowRef f on s.flowref_id = f.id where f.type = 1 and s.interfaceName = 'Interface1'
insert into FlowStepErrorRef (flowstepref_id, errorCode) select s.id, 2 from FlowStepRef s join FlowRef f on s.flowref_id = f.id where f.type = 2 and s.interfaceName = 'Interface2'
